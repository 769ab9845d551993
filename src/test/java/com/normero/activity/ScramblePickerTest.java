/*
 * Tests the scramble-type picker on the main screen. pick() taps the scramble, chooses a list row
 * by position and waits until the new scramble is on screen. One test checks each type's move set,
 * the depth of cross scrambles and how the choice is remembered per session. The other saves a
 * solve under the cross type, finds it through the stats filter, and sees it leave the 3x3 list.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static com.normero.activity.SolveListTest.waitFor;

import android.content.Intent;
import android.database.Cursor;

import androidx.appcompat.app.AlertDialog;

import com.normero.APP;
import com.normero.view.KeypadView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CubeUtil;
import unnamed.ReplayTimeline;
import unnamed.ResourceIds;
import unnamed.ScramblersTest;

@RunWith(RobolectricTestRunner.class)
public class ScramblePickerTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh MainActivity.
     */
    private final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void reset() {
        // APP's fields are static and outlive the activity. The picks change project and session,
        // so both go back to 0 for the next test.
        APP.project = 0;
        APP.currentSessionId = 0;
    }

    /** A tap on the scramble opens the picker; item `type` is chosen, and the new scramble awaited. */
    private String pick(int type) throws InterruptedException {
        String before = main.scramble;
        main.scrambleView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, type, type);
        // Waits until the scramble has changed and the view shows it, so the returned string is
        // the one on screen.
        waitFor(() -> !main.scramble.equals(before) && main.scrambleView.getText().toString().equals(main.scramble));
        return main.scramble;
    }

    @Test
    public void eachChoiceGivesScramblesOfItsPuzzleAndIsKeptForTheSession() throws Exception {
        MainActivity.createScramble(1); // the cross tables are built once, in some seconds
        // Token patterns by type: face turns for 0 and 1, M and U turns, RULB with an optional
        // prime, U turns or side half turns, and UDLR with an optional 2.
        String[] moves = {"[UDLRFB]['2]?", "[UDLRFB]['2]?", "[MU]['2]?", "[RULB]'?", "U['2]?|[LRFB]2", "[UDLR]2?"};
        // Walking from the last type down, every pick changes the type, and the loop ends on type
        // 0.
        for (int type = moves.length - 1; type >= 0; type--) {
            String scramble = pick(type);
            for (String token : scramble.trim().split(" ")) assertTrue(scramble, token.matches(moves[type]));
            if (type == 1) {
                // Type 1 scrambles must leave the cross between 4 and 8 moves from solved.
                int d = ScramblersTest.crossDistance(CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, scramble));
                assertTrue(scramble, d >= 4 && d <= 8);
            }
        }
        // The pick of 3 is stored. A new activity on the same session starts on type 3, while one
        // opened on session 20 through widget_sid starts on 0.
        pick(3);
        assertEquals(3, Robolectric.buildActivity(MainActivity.class).setup().get().scrambleType);
        Intent other = new Intent(main, MainActivity.class).putExtra("widget_sid", 20);
        assertEquals(0, Robolectric.buildActivity(MainActivity.class, other).setup().get().scrambleType);
    }

    @Test
    public void aSolveOnACrossScrambleIsSavedAsItsProjectAndFoundByTheStatsFilter() throws Exception {
        MainActivity.createScramble(1);
        String scramble = pick(1);
        // The cross type sets APP.project to 1 before any time is entered.
        assertEquals(1, APP.project);
        KeypadView keypad = main.findViewById(ResourceIds.keypad);
        KeypadView.getInputField(keypad).setText("3.21");
        keypad.findViewById(ResourceIds.submitButtonId).performClick();
        waitFor(() -> main.currentSource != null && main.currentSource.getCount() == 1);
        Cursor c = main.controller.openDatabase().getReadableDatabase().rawQuery("select scr, project from resulttb", null);
        assertTrue(c.moveToFirst());
        assertEquals(scramble, c.getString(0));
        // The saved row keeps the scramble and records its project by name.
        assertEquals("十字", c.getString(1));
        c.close();
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class).setup().get();
        waitFor(() -> !stats.loading);
        // Stats opens on project 1 and finds that one solve.
        assertEquals(1, stats.projectId);
        assertEquals(1, stats.adapter.getItemCount());
        // back on the 3x3 the list holds the full solves only
        pick(0);
        // Back on type 0 the list must empty, because its only solve belongs to project 1.
        assertEquals(0, APP.project);
        waitFor(() -> main.currentSource.getCount() == 0);
    }
}
