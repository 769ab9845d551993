/*
 * Drives MainActivity through its keypad under Robolectric: each entry picks a mode, types a time,
 * taps submit, and then pumps the main looper until the list's TextSource and the result
 * repository both report the new solve count. The `count` field carries the expected total from
 * one entry to the next, so a test that removes solves outside enter() must set it by hand. Rows
 * are read by creating and binding a fresh view holder through the repository, and saved rows are
 * checked with SQL on the controller's database. waitFor is static because the other activity
 * tests reuse it.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.normero.APP;
import com.normero.view.KeypadView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ResourceIds;
import unnamed.SolveListAdapter;
import unnamed.TextSource;

@RunWith(RobolectricTestRunner.class)
public class SolveListTest {
    /**
     * Built fresh for every test, because JUnit makes a new instance per test method; setup()
     * takes the activity through create, start and resume, so its views exist when the fields
     * below are set.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final KeypadView keypad = activity.findViewById(ResourceIds.keypad);
    /**
     * Solves the list should hold; enter() waits on it before submitting and raises it afterwards.
     */
    private int count;

    /** Runs the main looper until the condition holds (background loads post back to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 500 rounds of a 10 ms sleep, about five seconds; the sleep lets
        // background threads run, and idle() then runs whatever they posted to the main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks the condition once more, so a timeout fails here instead of letting the test go
        // on.
        assertTrue(condition.getAsBoolean());
    }

    /** FileProvider keeps the first test's cache dir for its authority in a static map; each test has its own. */
    static void resetFileProvider() throws Exception {
        // Reads the private static map through reflection; clearing it makes the next lookup build
        // its entry again from the current test's context.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Waits until the list shows the given number of solves. */
    private void await(int solves) throws InterruptedException {
        // currentSource is null until the first load applies, so it is tested before getCount();
        // requiring both counts keeps the wait going until the list and the repository agree.
        waitFor(() -> activity.currentSource != null && activity.currentSource.getCount() == solves
                && activity.resultRepository.getSolveCount() == solves);
    }

    private void enter(String text, int modeId) throws InterruptedException {
        // Lets the previous submit's reload finish first, so it cannot overlap this entry.
        await(count);
        // The mode is clicked before the text is set; the rolling-stats test shows modeSecondId
        // saving a +2 and modeThirdId a DNF.
        keypad.findViewById(modeId).performClick();
        KeypadView.getInputField(keypad).setText(text);
        keypad.findViewById(ResourceIds.submitButtonId).performClick();
        // Pre-increment: the wait is for the total that includes this solve.
        await(++count);
    }

    /** The row at list position pos (newest first). */
    private SolveListAdapter.SolveViewHolder row(int pos) {
        RecyclerView list = activity.findViewById(ResourceIds.solveList);
        // A holder created and bound here, outside the RecyclerView, does not depend on layout
        // having run; position 0 is the newest solve.
        SolveListAdapter.SolveViewHolder h = (SolveListAdapter.SolveViewHolder)
                activity.resultRepository.onCreateViewHolder(list, 0);
        activity.resultRepository.onBindViewHolder(h, pos);
        return h;
    }

    @Test
    public void enteredTimesAreSavedWithTheirScrambleAndListed() throws Exception {
        // Kept before the first entry because submitting replaces the scramble, as the next
        // assertion checks.
        String scramble = activity.scramble;
        enter("12.34", ResourceIds.modeFirstId);
        assertNotEquals(scramble, activity.scramble);
        enter("1:02.5", ResourceIds.modeFirstId);
        assertEquals(2, activity.resultRepository.getItemCount());
        // The minutes form is padded to three decimals: "1:02.5" shows as 1:02.500.
        assertEquals("1:02.500", row(0).buttons[0].getText().toString());
        assertEquals("12.340", row(1).buttons[0].getText().toString());
        assertEquals("2", row(0).numberView.getText().toString());
        // Ordered by id, so the first row is the first solve; rest is in milliseconds, 12.34 s
        // giving 12340, stored with the scramble shown when it was entered.
        Cursor c = activity.controller.openDatabase().getReadableDatabase()
                .rawQuery("select rest, scr from resulttb order by id", null);
        assertTrue(c.moveToFirst());
        assertEquals(12340, c.getInt(0));
        assertEquals(scramble, c.getString(1));
        c.close();
        assertEquals("共 2 次", activity.toolbar.getSubtitle().toString());
    }

    @Test
    public void malformedOrEmptyEntriesAreRefused() throws Exception {
        // Each text, including a zero time and an empty field, must raise the format toast.
        for (String text : new String[]{"", "1..2", "1:2:3", ":", "0.00"}) {
            KeypadView.getInputField(keypad).setText(text);
            keypad.findViewById(ResourceIds.submitButtonId).performClick();
            assertEquals("成绩格式不对", ShadowToast.getTextOfLatestToast());
        }
        // loadId is expected to still be 1, so none of the refused submits started a list load.
        assertEquals(1, activity.loadId);
    }

    @Test
    public void rollingStatsAndPenaltiesFollowTheRules() throws Exception {
        enter("10", ResourceIds.modeFirstId);
        enter("11", ResourceIds.modeSecondId);
        enter("9", ResourceIds.modeFirstId);
        enter("12", ResourceIds.modeFirstId);
        // With only four solves the second button shows "-", so the rolling average needs five.
        assertEquals("-", row(0).buttons[1].getText().toString());
        enter("8", ResourceIds.modeThirdId);
        // 10, 13 (+2), 9, 12, DNF: the DNF and 9 are trimmed
        SolveListAdapter.SolveViewHolder newest = row(0);
        assertEquals("DNF", newest.buttons[0].getText().toString());
        assertEquals("DNF", newest.penaltyLabel.getText().toString());
        // Worked value: 10, 13, 9, 12 and DNF lose the best (9) and the worst (DNF), and (10 + 13
        // + 12) / 3 = 11.666…, shown cut to 11.666.
        assertEquals("11.666", newest.buttons[1].getText().toString());
        // Newest first, so position 3 is the second entry, 11 s plus the +2.
        assertEquals("+2", row(3).penaltyLabel.getText().toString());
        assertEquals("13.000+", row(3).buttons[0].getText().toString());
        // Position 2 is the 9 s solve, the best single.
        assertEquals("PB", row(2).penaltyLabel.getText().toString());
        enter("7", ResourceIds.modeThirdId);
        // Two DNFs in the last five: trimming removes only one, so the average is DNF.
        assertEquals("DNF", row(0).buttons[1].getText().toString());
    }

    @Test
    public void searchNarrowsTheListAndClearRestoresIt() throws Exception {
        String scramble = activity.scramble;
        enter("10", ResourceIds.modeFirstId);
        enter("20", ResourceIds.modeFirstId);
        // The search option is a static on APP and must be set before onSearch runs.
        APP.selectedOption = 1;
        // Only the first solve was entered under this scramble, so one row is left.
        activity.onSearch(scramble);
        await(1);
        assertEquals("10.000", row(0).buttons[0].getText().toString());
        activity.onClear();
        await(2);
    }

    @Test
    public void longPressDeleteMovesTheSolveToTheTrash() throws Exception {
        enter("10", ResourceIds.modeFirstId);
        enter("20", ResourceIds.modeFirstId);
        RecyclerView list = activity.findViewById(ResourceIds.solveList);
        // Lets the RecyclerView lay out, so a holder exists for position 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion bypasses enter(), so the expected count is set here for await.
        count = 1;
        await(1);
        assertEquals("10.000", row(0).buttons[0].getText().toString());
        // The deleted row is copied to deleted_result together with the table it came from and its
        // time.
        Cursor c = activity.controller.openDatabase().getReadableDatabase()
                .rawQuery("select orig_table, rest from deleted_result", null);
        assertTrue(c.moveToFirst());
        assertEquals("resulttb", c.getString(0));
        assertEquals(20000, c.getInt(1));
        c.close();
    }

    @Test
    public void aStaleLoadIsDiscarded() throws Exception {
        enter("10", ResourceIds.modeFirstId);
        TextSource current = activity.currentSource;
        // A second source loaded on its own stands in for the result of an earlier query.
        TextSource stale = activity.controller.newSource();
        stale.load(false, 0, null, 10);
        stale.prepare();
        // A token one below the activity's loadId marks this load as older than the current one.
        ResultLoader loader = new ResultLoader(activity, false, 0, null, 0, 0, activity.loadId - 1, current);
        new ResultApplier(loader, stale, null).run();
        // The applier must leave the current source and its one row in place; the stale source
        // ends with no rows.
        assertSame(current, activity.currentSource);
        assertEquals(0, stale.getCount());
        assertEquals(1, current.getCount());
    }
}
