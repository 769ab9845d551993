/*
 * Robolectric tests that drive a fully set-up MainActivity through its settings helpers: exporting
 * a session to CSV and JSON, rendering and sharing a solve card, crash logging, saving the theme
 * colour, and the options dialog's packed mode value. Each test seeds solves through the
 * activity's controller, reloads, and polls the loaded solve source before acting. Clicks on
 * dialog buttons are followed by idling the main looper, so the callbacks they post have run
 * before the assertions. Polling and file-provider helpers are shared with SolveListTest.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.normero.APP;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import uz.shift.colorpicker.LineColorPicker;

import unnamed.CrashLogger;
import unnamed.CsvJsonUtils;
import unnamed.ModeFlags;
import unnamed.RadioSwitchDialog;
import unnamed.ResourceIds;
import unnamed.ShareCards;
import unnamed.SolveInfo;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class SettingsHelpersTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity,
     * already taken through create, start and resume.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Adds one solve per time in milliseconds to the current session, then waits until the source
     * holds exactly ms.length rows. The wait only ends if the session started empty, because a
     * larger count never matches.
     */
    private void addSolves(int... ms) throws InterruptedException {
        for (int t : ms) activity.controller.addSolve(APP.currentSessionId, t, 0, "R U R' U'", null, null);
        activity.reload();
        SolveListTest.waitFor(() -> activity.currentSource != null && activity.currentSource.getCount() == ms.length);
    }

    /**
     * Runs every task queued on the paused main looper, so work posted by a click finishes before
     * the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exportWritesTheSessionAsCsvAndJson() throws Exception {
        addSolves(12340);
        // a smart-cube solve: its move history goes to the moves column
        activity.controller.addSolve(APP.currentSessionId, 15000, 0, "R U R' U'", "R@0 U@180", null);
        // The solve was inserted straight through the controller, so the list is reloaded and the
        // test waits for both rows before exporting.
        activity.reload();
        SolveListTest.waitFor(() -> activity.currentSource.getCount() == 2);
        // Choosing menu item 104 writes the export in the background, so the test polls for
        // session.json instead of reading the files at once.
        activity.onOptionsItemSelected(new RoboMenuItem(104));
        File dir = new File(activity.getExternalFilesDir(null), "export");
        File json = new File(dir, "session.json");
        SolveListTest.waitFor(json::isFile);
        String csv = new String(Files.readAllBytes(new File(dir, "session.csv").toPath()), "UTF-8");
        // A header line plus one row per solve gives 3 lines for the two solves.
        assertEquals(3, csv.trim().split("\n").length);
        // The 12340 ms row carries penalty 0 and the scramble, and the comma after it opens the
        // moves column.
        assertTrue(csv.contains("12340,0,R U R' U',"));
        assertTrue(csv.trim().endsWith(",R@0 U@180"));
        JSONObject root = new JSONObject(new String(Files.readAllBytes(json.toPath()), "UTF-8"));
        JSONObject data = root.getJSONObject("sessionData");
        // The session key isn't fixed here, so the test reads the first key under sessionData and
        // expects both solves in its array.
        assertEquals(2, data.getJSONArray(data.keys().next()).length());
    }

    @Test
    public void jsonWithANullFirstRecordIsWellFormed() throws Exception {
        CsvJsonUtils.SolveRecord r = new CsvJsonUtils.SolveRecord();
        r.timeMs = 9870;
        // Null entries are skipped: four entries with two nulls give a 2-element array, and the
        // JSON must still parse.
        String json = CsvJsonUtils.toJsonSession(Arrays.asList(null, r, null, r), "s");
        assertEquals(2, new JSONObject(json).getJSONObject("sessionData").getJSONArray("s").length());
        // For [null, r, r] the CSV is a header plus two rows, which makes 3 lines.
        assertEquals(3, CsvJsonUtils.toCsv(Arrays.asList(null, r, r)).trim().split("\n").length);
    }

    @Test
    public void solveDetailsShareACardImage() throws Exception {
        addSolves(12340);
        Bitmap card = ShareCards.renderShareCard(activity, new SolveInfo("12.340", "2026-12-14", "", "R U", true));
        // The card is expected to be 1080 by 1350 pixels for the activity used here.
        assertEquals(1080, card.getWidth());
        assertEquals(1350, card.getHeight());
        SolveListTest.resetFileProvider();
        activity.onSolveClick(0);
        AlertDialog details = (AlertDialog) ShadowDialog.getLatestDialog();
        // Tapping solve 0 opens a details AlertDialog, and its neutral button starts the share.
        details.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // the first run also opened the onboarding guide
        while (chooser.getComponent() != null) chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        // The share is expected to leave exactly one file, the card image, in the cache's share
        // folder.
        assertEquals(1, new File(activity.getCacheDir(), "share").listFiles().length);
    }

    @Test
    public void anUncaughtExceptionIsLoggedToTheCrashFile() {
        assertTrue(CrashLogger.initialized);
        // APP installed it once per process; the test runner may have reset the default handler since.
        CrashLogger.initialized = false;
        // With the flag cleared, install runs again and sets its handler as the process default.
        CrashLogger.install(activity);
        // The handler is called directly rather than through a real throw, so the test thread
        // keeps running to check the log.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        assertTrue(CrashLogger.readLastCrash(activity).contains("IllegalStateException: boom"));
        assertTrue(CrashLogger.buildDiagnosticReport(activity).contains("boom"));
    }

    @Test
    public void themeColourChosenFromTheMenuIsSaved() {
        activity.onOptionsItemSelected(new RoboMenuItem(105));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker has no known id here, so it is found by searching the dialog's view tree.
        LineColorPicker picker = find(dialog.getWindow().getDecorView());
        picker.setSelectedColor(picker.colors[1]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming stores the picked colour both in APP and under the preference key cl0.
        assertEquals(picker.colors[1], APP.getThemeColor());
        assertEquals(picker.colors[1], activity.getSharedPreferences("normero", 0).getInt("cl0", 0));
    }

    /**
     * Depth-first search that returns the first LineColorPicker in the tree, or null if there is
     * none. Views that aren't a ViewGroup fail the loop test at once and have no children
     * searched.
     */
    private static LineColorPicker find(android.view.View v) {
        if (v instanceof LineColorPicker) return (LineColorPicker) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            LineColorPicker p = find(((android.view.ViewGroup) v).getChildAt(i));
            if (p != null) return p;
        }
        return null;
    }

    @Test
    public void optionsDialogPacksModeAndAllowedSwitches() {
        // A one-element array lets the callback lambda write the result that the test reads
        // afterwards.
        int[] got = {-1};
        // Starts at mode 0 with both switches on. With false and false as the two flags an
        // AlertDialog is shown, while the second call below, with true and true, gets a
        // BottomSheetDialog.
        RadioSwitchDialog.showOptionsDialog(activity, false, false, ModeFlags.combine(0, true, true), v -> got[0] = v);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.findViewById(ViewIds.modeGroup);
        SwitchCompat first = dialog.findViewById(ViewIds.firstSwitch);
        assertTrue(first.isChecked());
        // Picking the third radio button (mode 2) is expected to uncheck and disable the first
        // switch. The value returned then holds mode 2, first switch off and second switch still
        // on.
        group.getChildAt(2).performClick();
        idle();
        assertFalse(first.isChecked() || first.isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(ModeFlags.combine(2, false, true), got[0]);
        assertEquals(2, ModeFlags.modeOf(got[0]));

        RadioSwitchDialog.showOptionsDialog(activity, true, true, ModeFlags.combine(0, false, false), v -> got[0] = v);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog);
        // Confirming the sheet without changes closes it and returns the starting value.
        sheet.findViewById(ResourceIds.sheetConfirm).performClick();
        idle();
        assertFalse(sheet.isShowing());
        assertEquals(ModeFlags.combine(0, false, false), got[0]);
    }
}
