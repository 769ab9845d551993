/*
 * Writes solve rows straight into resulttb through a helper each test opens, then builds
 * StatsActivity and pumps the looper until its loading flag clears. Rows are dated relative to
 * today's day number so that streak, heatmap and period assertions hold on any date, and nextId
 * keeps ids rising so newest-first order follows insertion. The APP phase settings are static, so
 * they are reset after every test together with closing the helper. Dropping of stale results is
 * checked by running the result appliers directly with a token one below the activity's.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.normero.APP;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CalendarUtils;
import unnamed.DatabaseHelper;
import unnamed.ResourceIds;
import unnamed.Stats;
import unnamed.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class StatsActivityTest {
    /**
     * Day number of now, taken once per test; solve() counts back from it.
     */
    private final int today = TimeUtils.getDayNumber(System.currentTimeMillis());
    private final DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
    private final SQLiteDatabase db = helper.getWritableDatabase();
    private int nextId = 1;

    @After
    public void close() {
        helper.close();
        // Resets the static phase settings the phase test changes, so later tests start from 0.
        APP.phaseType = 0;
        APP.multiPhase = 0;
    }

    /** A solve of session 0, days before today; resp 1 = +2, resd 0 = DNF. */
    private void solve(int daysAgo, int ms, int resp, int resd) {
        // The fixed 12:00:00 puts every solve in the middle of its day.
        db.execSQL("insert into resulttb(id, rest, resp, resd, scr, time) values (?, ?, ?, ?, 'R U', ?)",
                new Object[]{nextId++, ms, resp, resd, CalendarUtils.formatDate(today - daysAgo) + " 12:00:00"});
    }

    private StatsActivity open() throws InterruptedException {
        StatsActivity a = Robolectric.buildActivity(StatsActivity.class).setup().get();
        // The statistics load in the background; waitFor runs the main looper until the activity
        // clears loading.
        SolveListTest.waitFor(() -> !a.loading);
        return a;
    }

    private String text(StatsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The heatmap's count on day, or -1 when the day is not in its grid. */
    private static int heatmapCount(StatsActivity a, int day) {
        // The grid has weekCount * 7 cells, each keyed by a day number.
        for (int i = 0; i < a.heatmap.weekCount * 7; i++) {
            if (a.heatmap.dayKeys[i] == day) return a.heatmap.dayCounts[i];
        }
        return -1;
    }

    @Test
    public void solvesOfSeveralDaysGiveCountsBestMeanStreakHeatmapAndComparison() throws Exception {
        // Days back 8, 4, 2, 2, 1, 0, 0 give five practice days with a streak of 3 (today, 1 and 2
        // days back); the 9.0 s solve is the DNF and the 8.0 s one becomes 10.0 with its +2, so PB
        // is 9.500 and the mean is 64 / 6 = 10.666; the last five by id, 12, DNF, 10, 11 and 9.5,
        // give an ao5 of 11.000.
        solve(8, 11500, 0, 1);
        solve(4, 10000, 0, 1);
        solve(2, 12000, 0, 1);
        solve(2, 9000, 0, 0);
        solve(1, 8000, 1, 1);
        solve(0, 11000, 0, 1);
        solve(0, 9500, 0, 1);
        StatsActivity a = open();
        // mean of the six valid solves (the +2 counts 10 s); ao5 drops 9.5 and the DNF
        assertEquals("7 次（DNF 1）\nPB 9.500 · 平均 10.666\nao5 11.000 · ao12 - · ao100 -\n"
                + "连续练习 3 天 · 最长 3 天 · 共 5 天", text(a, ResourceIds.statsSummary));
        // Solves per day for 0 to 8 days back, read from the inserts above.
        int[] counts = {2, 1, 2, 0, 1, 0, 0, 0, 1};
        int year = CalendarUtils.toYmd(today)[0], total = 0;
        for (int d = 0; d < counts.length; d++) {
            // the year grid holds this year's days only
            boolean shown = CalendarUtils.toYmd(today - d)[0] == year;
            // Early in January some of these days belong to last year and are expected to be
            // missing (-1).
            assertEquals(shown ? counts[d] : -1, heatmapCount(a, today - d));
            if (shown) total += counts[d];
        }
        assertEquals(total, a.heatmap.getTotalCount());
        // a leap year that starts on a Sunday reaches into a 54th week
        int lastDay = CalendarUtils.toDayNumber(2012, 12, 31);
        // setData is given that year's last day with one solve; its count is found only if the
        // grid reaches that cell.
        a.heatmap.setData(2, lastDay, Collections.singletonMap(lastDay, new int[]{1, 9000, 9000}));
        assertEquals(1, heatmapCount(a, lastDay));
        // The list holds all seven solves.
        assertEquals(7, a.adapter.getItemCount());
        assertEquals(View.GONE, a.findViewById(ResourceIds.statsEmpty).getVisibility());

        // the last 7 days against the 7 before them (one solve of 11.5)
        ((Spinner) a.findViewById(ResourceIds.statsTime)).setSelection(1);
        // Waiting on timeMode as well keeps the check from passing on the loading flag of the
        // previous load.
        SolveListTest.waitFor(() -> a.timeMode == 1 && !a.loading);
        // Worked value: dropping the 8-day-old 11.5 leaves six solves over four days, mean 52.5 /
        // 5 = 10.5; the period before holds only that 11.5, so the change is 6 − 1 = +5 solves and
        // 10.5 − 11.5 = −1.00.
        assertEquals("6 次（DNF 1）\nPB 9.500 · 平均 10.500\nao5 11.000 · ao12 - · ao100 -\n"
                + "连续练习 3 天 · 最长 3 天 · 共 4 天\n较上期：次数 +5 · 平均 -1.00", text(a, ResourceIds.statsSummary));
        assertEquals(6, a.adapter.getItemCount());
    }

    @Test
    public void theMainMenuOpensTheScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("normero", 0).edit().putBoolean("first_run_done", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu item 2 must start StatsActivity.
        shadowOf(main).clickMenuItem(2);
        assertEquals(StatsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Sixty solves today with ids 1 to 60 and rising times.
        for (int i = 0; i < 60; i++) solve(0, 10000 + i, 0, 1);
        StatsActivity a = open();
        // Only the first page of 50 is loaded at first.
        assertEquals(50, a.adapter.getItemCount());
        RecyclerView list = a.findViewById(ResourceIds.statsList);
        // Showing the last loaded row must start the load of the next page.
        list.scrollToPosition(49);
        SolveListTest.waitFor(() -> a.adapter.getItemCount() == 60);
        // newest first, the second page continues below id 11
        assertEquals(Long.valueOf(60), a.adapter.items.get(0).id);
        // The first page holds ids 60 down to 11, so the second starts at 10.
        assertEquals(Long.valueOf(10), a.adapter.items.get(50).id);
        assertEquals(Long.valueOf(1), a.adapter.items.get(59).id);
        assertFalse(a.hasEnoughData);
    }

    @Test
    public void phaseSplitsOfTheSessionFollowTheTimerMethod() throws Exception {
        // Static settings read by the phase summary; close() sets them back to 0.
        APP.phaseType = 1;
        APP.multiPhase = 4;
        // Worked value: the first phase is 2.0 and 1.0 s, giving mean 1.500, best 1.000, worst
        // 2.000, and 3 of the 22 s of all phases, about 13.6 %, shown as 14 %; the total mean is
        // (12 + 10) / 2 = 11.000.
        db.execSQL("insert into resulttb(id, rest, resp, resd, scr, p1, p2, p3, p4) values (1, 12000, 0, 1, '', 2000, 5000, 2000, 3000)");
        db.execSQL("insert into resulttb(id, rest, resp, resd, scr, p1, p2, p3, p4) values (2, 10000, 0, 1, '', 1000, 6000, 2000, 1000)");
        String[] lines = text(open(), ResourceIds.statsPhases).split("\n");
        // the cross takes 3 of the 22 s of all phases
        assertEquals("十字 均 1.500 · 优 1.000 · 差 2.000 · 14% · TPS -", lines[0]);
        // Four phase lines and the total line.
        assertEquals(5, lines.length);
        assertEquals("总平均 11.000", lines[4]);
    }

    @Test
    public void anEmptySessionShowsTheEmptyState() throws Exception {
        StatsActivity a = open();
        assertEquals(View.VISIBLE, a.findViewById(ResourceIds.statsEmpty).getVisibility());
        // With no rows, counts are zero and best and mean show "-".
        assertTrue(text(a, ResourceIds.statsSummary).startsWith("0 次（DNF 0）\nPB - · 平均 -"));
    }

    @Test
    public void aResultOfAnOlderLoadIsDropped() throws Exception {
        solve(0, 10000, 0, 1);
        StatsActivity a = open();
        String summary = text(a, ResourceIds.statsSummary);
        // One below the current token, so both appliers below are for an older load.
        int stale = a.loadToken - 1;
        // Applying empty stats with the old token must leave the summary as it was.
        new ApplyQueryResult(new QueryTask(a, 0, 0, 2, 0, false, stale), new Stats(), new ArrayList(),
                null, null, null).run();
        // A page with the old token would otherwise add copies of the existing rows, so the count
        // must stay 1.
        new ApplyListResult(new ListLoadTask(a, 0, 0, 2, 0, a.adapter.items.get(0), stale),
                new ArrayList(a.adapter.items)).run();
        assertEquals(summary, text(a, ResourceIds.statsSummary));
        assertEquals(1, a.adapter.getItemCount());
    }
}
