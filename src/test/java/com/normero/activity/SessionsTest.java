/*
 * Drives the session (分组) dialog and related screens on MainActivity. The helpers cover the steps
 * every test combines: start, restart, a toolbar item, typing and submitting a time, and finding
 * the dialog's RecyclerView. Tests create, choose, rename, reorder and remove sessions, set a
 * session's method and phases, and feed robot turns over simulated Bluetooth. They then check the
 * solve list, the stored rows, the stats screen and the charts.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.normero.APP;
import com.normero.view.KeypadView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.FormulaTouchCallback;
import unnamed.GanRobotBle;
import unnamed.GanRobotSpec;
import unnamed.ResourceIds;
import unnamed.SolveListAdapter;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class SessionsTest {
    /**
     * Kept so restart() can take this same activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void resetSession() {
        // The current session id and the simulated robot are static and would carry into the next
        // test otherwise.
        APP.currentSessionId = 0;
        GanRobotBle.shutdown();
    }

    private void start() throws InterruptedException {
        // setup() takes the activity to resumed, and the wait lets its solve source load before
        // any step uses it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        SolveListTest.waitFor(() -> activity.currentSource != null);
    }

    private void restart() throws InterruptedException {
        // The old activity is destroyed and APP reloads its preferences before a new one starts.
        // The new activity therefore sees only what was written to preferences and the database.
        controller.pause().stop().destroy();
        APP.loadPrefs(RuntimeEnvironment.getApplication());
        start();
    }

    /**
     * Finds the toolbar item by its visible title and passes it to onOptionsItemSelected. It then
     * drains the looper so any dialog or activity start the item posts has happened; an unknown
     * title fails the test.
     */
    private void menu(String title) {
        Menu menu = activity.toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                activity.onOptionsItemSelected(menu.getItem(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    private void enter(String time) throws InterruptedException {
        KeypadView keypad = activity.findViewById(ResourceIds.keypad);
        // loadId is read before submitting so the wait can demand exactly one new load.
        int before = activity.loadId;
        KeypadView.getInputField(keypad).setText(time);
        keypad.findViewById(ResourceIds.submitButtonId).performClick();
        // The three conditions together are one more load, a non-empty source, and the repository
        // count matching the source. They ensure the submitted solve is in the list the test reads
        // next.
        SolveListTest.waitFor(() -> activity.loadId == before + 1 && activity.currentSource != null
                && activity.currentSource.getCount() > 0 && activity.resultRepository.getSolveCount() == activity.currentSource.getCount());
    }

    /** The rows of the open 分组 dialog as the window lays it out. */
    private RecyclerView sessionList() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Drained first so the dialog's window has laid out its rows before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        return findList(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first search of a view tree for the first RecyclerView; null when there is none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static SessionListDialog.Holder row(RecyclerView list, int pos) {
        // Null for a row that has not been laid out.
        return (SessionListDialog.Holder) list.findViewHolderForAdapterPosition(pos);
    }

    private static String[] labels(RecyclerView list) {
        String[] out = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < out.length; i++) out[i] = row(list, i).label.getText().toString();
        return out;
    }

    @Test
    public void aSecondSessionIsMadeChosenAndKeepsItsOwnSolves() throws Exception {
        start();
        enter("10");
        menu("分组");
        RecyclerView list = sessionList();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button adds a session, so the list now holds the default session and 分组2.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"默认分组", "分组2"}, labels(list));
        // Tapping a label makes that session current. APP's id, the saved session preference and
        // the toolbar title all follow, and the new session starts empty.
        row(list, 1).label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, APP.currentSessionId);
        assertEquals(1, activity.getSharedPreferences("normero", 0).getInt("session", -1));
        SolveListTest.waitFor(() -> activity.currentSource.sessionId == 1 && activity.resultRepository.getSolveCount() == 0);
        SolveListTest.waitFor(() -> "分组2".equals(activity.toolbar.getTitle().toString()));
        enter("20");
        assertEquals("20.000", activity.currentSource.getTimeText(0, false));
        // Session 1's solves live in result2; the 20 entered is stored as 20000 ms.
        Cursor c = activity.controller.openDatabase().getReadableDatabase().rawQuery("select rest from result2", null);
        assertTrue(c.moveToFirst());
        assertEquals(20000, c.getInt(0));
        c.close();

        menu("分组");
        // Returning to session 0 brings back its own single solve of 10 s.
        row(sessionList(), 0).label.performClick();
        SolveListTest.waitFor(() -> activity.currentSource.sessionId == 0 && activity.resultRepository.getSolveCount() == 1);
        assertEquals("10.000", activity.currentSource.getTimeText(0, false));
    }

    /** A robot-turned CFOP solve (a turn each 100 ms, splits 300, 300, 600, 100 ms), then 分段方式 CFOP set for the session. */
    @Test
    public void aSessionSetToCfopShowsTheSmartSolvesSplits() throws Exception {
        // BLE permissions are granted up front so scanning and connecting to the robot raise no
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        GanRobotBle.bluetoothAdapter = null;
        start();
        // The moves written below undo this scramble, so the robot's turns complete a solve.
        activity.scramble = "U F U R U' R' F' R U R' R2 L2";
        SmartCubeTest.robotInRange(activity, null);
        SolveListTest.waitFor(GanRobotBle::isReady);
        for (byte[] packet : GanRobotSpec.encodeMoves("L2 R2 R U' R' F R U R' U' F' U'")) GanRobotBle.writeBytes(activity, packet);
        // Up to 600 rounds of 10 ms real sleep plus 100 ms of looper time, until the solve shows
        // up in the list.
        for (int i = 0; i < 600 && activity.currentSource.getCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        menu("分组");
        RecyclerView sessions = sessionList();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The default session starts as 未设置. Its method button opens a chooser in which row 1 is
        // CFOP.
        assertEquals("未设置", row(sessions, 0).method.getText().toString());
        row(sessions, 0).method.performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CFOP", row(sessions, 0).method.getText().toString());
        dialog.dismiss();
        // Once CFOP is set, the repository reports 6 solve columns instead of 4.
        SolveListTest.waitFor(() -> activity.resultRepository.solveColumns == 6);
        // the main list: the solve's row with its four phase columns
        RecyclerView list = activity.findViewById(ResourceIds.solveList);
        SolveListAdapter.SolveViewHolder solve = (SolveListAdapter.SolveViewHolder) list.findViewHolderForAdapterPosition(0);
        // Buttons 1 to 4 hold the four splits of the robot solve.
        assertEquals("0.300 0.300 0.600 0.100", solve.buttons[1].getText() + " " + solve.buttons[2].getText() + " " + solve.buttons[3].getText() + " " + solve.buttons[4].getText());
        // the statistics screen: four splits and the total
        menu("成绩统计");
        // The stats item starts StatsActivity, and the test builds it from that same intent.
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        SolveListTest.waitFor(() -> !stats.loading);
        String[] lines = ((TextView) stats.findViewById(ResourceIds.statsPhases)).getText().toString().split("\n");
        // Five lines: one per phase, plus the total.
        assertEquals(5, lines.length);
        assertTrue(lines[0], lines[0].startsWith("十字 均 0.300"));
        // each phase's TPS: its turns (the one that completes it included) over its time
        String[] tps = {"TPS 13.33", "TPS 10.00", "TPS 10.00", "TPS 10.00"};
        for (int i = 0; i < 4; i++) assertTrue(lines[i], lines[i].endsWith(tps[i]));
    }

    /** 默认分组 and a CFOP session each hold three solves; going from one to the other, then setting CFOP to 未设置, gives plain rows. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void leavingPhaseModeGivesPlainRows() throws Exception {
        start();
        for (String time : new String[]{"10", "11", "12"}) enter(time);
        // Three rows go straight into result2, the table session 1 reads. Each is 1500 ms, made of
        // splits 300 + 500 + 600 + 100.
        for (int i = 1; i <= 3; i++) activity.controller.openDatabase().getWritableDatabase().execSQL("insert into result2(id, rest, resp, resd, scr, time, note, p1, p2, p3, p4) values (?, 1500, 0, 1, 'R', '', '', 300, 500, 600, 100)", new Object[]{i});
        menu("分组");
        RecyclerView sessions = sessionList();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button creates session 1, whose method is then set to CFOP (row 1) before
        // it is chosen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(sessions, 1).method.performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        row(sessions, 1).label.performClick();
        SolveListTest.waitFor(() -> activity.currentSource.sessionId == 1 && activity.resultRepository.solveColumns == 6);
        RecyclerView list = activity.findViewById(ResourceIds.solveList);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        menu("分组");
        row(sessionList(), 0).label.performClick();
        // Back on the plain default session there are 4 columns again.
        SolveListTest.waitFor(() -> activity.currentSource.sessionId == 0 && activity.resultRepository.solveColumns == 4);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        SolveListAdapter.SolveViewHolder first = (SolveListAdapter.SolveViewHolder) list.findViewHolderForAdapterPosition(0);
        // The first row must show the extra button and hide buttons[3], a column used only in
        // phase mode.
        assertEquals(View.VISIBLE, first.extraButton.getVisibility());
        assertEquals(View.GONE, first.buttons[3].getVisibility());

        menu("分组");
        row(sessionList(), 1).label.performClick();
        SolveListTest.waitFor(() -> activity.currentSource.sessionId == 1 && activity.resultRepository.solveColumns == 6);
        menu("分组");
        sessions = sessionList();
        // The menu opened a new dialog, so the dialog and its list are looked up again.
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        row(sessions, 1).method.performClick();
        // Row 0 of the method chooser sets the session back to 未设置. The columns return to 4, and
        // the first row goes plain, showing 1.500 for the stored 1500 ms.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        dialog.dismiss();
        SolveListTest.waitFor(() -> activity.resultRepository.solveColumns == 4);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        first = (SolveListAdapter.SolveViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("1.500", first.buttons[0].getText().toString());
        assertEquals(View.VISIBLE, first.extraButton.getVisibility());
        assertEquals(View.GONE, first.buttons[3].getVisibility());
    }

    @Test
    public void aRemovedSessionsSolvesDoNotComeBackInTheNextNewSession() throws Exception {
        start();
        menu("分组");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Session 1 is created and made current, then receives one 20 s solve.
        row(sessionList(), 1).label.performClick();
        SolveListTest.waitFor(() -> activity.currentSource.sessionId == 1);
        enter("20");
        menu("分组");
        RecyclerView list = sessionList();
        AlertDialog sessions = (AlertDialog) ShadowDialog.getLatestDialog();
        // Removes row 1, the current session; the positive button then adds a new session in its
        // place.
        row(list, 1).remove.performClick();
        sessions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sessions.dismiss();
        // the removed session was the current one: the main screen goes to the first
        SolveListTest.waitFor(() -> APP.currentSessionId == 0 && activity.currentSource.sessionId == 0);
        // The new row 1 opens as session 1 again with no solves, so the removed session's rows are
        // not reused.
        menu("分组");
        row(sessionList(), 1).label.performClick();
        SolveListTest.waitFor(() -> activity.currentSource.sessionId == 1 && activity.currentSource.getCount() == 0);
    }

    @Test
    public void renameAndDragReorderPersistAfterARestart() throws Exception {
        start();
        menu("分组");
        RecyclerView list = sessionList();
        AlertDialog sessions = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two presses add two sessions, and the third row is renamed through its edit dialog.
        sessions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        sessions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(list, 2).rename.performClick();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(ViewIds.labelInput)).setText("单手");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("单手", row(list, 2).label.getText().toString());
        // drag the third row above the first
        FormulaTouchCallback drag = new FormulaTouchCallback((SessionListDialog) list.getAdapter());
        // Each onMove shifts the dragged row up one place, taking row 2 to row 1 and then to row
        // 0, as the touch helper would during a drag.
        drag.onMove(list, row(list, 2), row(list, 1));
        drag.onMove(list, row(list, 1), row(list, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"单手", "默认分组", "分组2"}, labels(list));
        // 删除 takes a row out for good
        row(list, 2).remove.performClick();
        // No confirm dialog is answered here; draining the looper is enough for the removal.
        shadowOf(Looper.getMainLooper()).idle();
        sessions.dismiss();

        // After a restart, the order and the new name come back, and the removed 分组2 stays gone.
        restart();
        menu("分组");
        assertArrayEquals(new String[]{"单手", "默认分组"}, labels(sessionList()));
        // the renamed session's solves go to its own table
        row(sessionList(), 0).label.performClick();
        // The session keeps id 2 although it is now first and renamed, so its id, not its row
        // position, selects its solves.
        SolveListTest.waitFor(() -> "单手".equals(activity.toolbar.getTitle().toString()) && activity.currentSource.sessionId == 2);
    }

    @Test
    public void theSessionRowSetsPhasesAndMethod() throws Exception {
        start();
        // Session 4 is inserted directly with mulp 4 and sorting 2.
        activity.controller.openDatabase().getWritableDatabase().execSQL("insert into sessiontb(id, name, type, mulp, sorting, method) values (4, '分段', 1, 4, 2, 'ROUX')");
        // Choosing it copies mulp into APP.multiPhase and sorting into APP.phaseType. Choosing the
        // default session sets both back to 0.
        activity.chooseSession(4);
        assertEquals(4, APP.multiPhase);
        assertEquals(2, APP.phaseType);
        activity.chooseSession(0);
        assertEquals(0, APP.multiPhase);
        assertEquals(0, APP.phaseType);
    }

    @Test
    public void aFreshInstallCountsItsSolvesUnderThe3x3Filter() throws Exception {
        start();
        enter("10");
        enter("12");
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class).setup().get();
        SolveListTest.waitFor(() -> !stats.loading);
        ((Spinner) stats.findViewById(ResourceIds.statsPuzzle)).setSelection(1);
        SolveListTest.waitFor(() -> stats.puzzleId == 1 && !stats.loading);
        assertEquals(2, stats.adapter.getItemCount());
        ((Spinner) stats.findViewById(ResourceIds.statsPuzzle)).setSelection(2);
        SolveListTest.waitFor(() -> stats.puzzleId == 2 && !stats.loading);
        assertEquals(0, stats.adapter.getItemCount());
    }

    @Test
    public void theChartsDrawTheSessionsTimes() throws Exception {
        start();
        enter("10");
        enter("30");
        menu("成绩走势图");
        // The chart item opens a chooser whose row 0 is the single-solve trend.
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = chooser.getListView();
        assertEquals("单次成绩走势", items.getAdapter().getItem(0));
        shadowOf(items).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog chart = (AlertDialog) ShadowDialog.getLatestDialog();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) chart.findViewById(ViewIds.dialogImage)).getDrawable()).getBitmap();
        // That chart's bitmap spans the full screen width, and its label panel is hidden.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, bitmap.getWidth());
        assertEquals(View.GONE, chart.findViewById(ViewIds.labelPanel).getVisibility());

        menu("成绩走势图");
        // Row 1 draws a dual chart labelled ao5 above and ao12 below.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dual = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ao5", ((TextView) dual.findViewById(ViewIds.topLabel)).getText().toString());
        assertEquals("ao12", ((TextView) dual.findViewById(ViewIds.bottomLabel)).getText().toString());
    }
}
