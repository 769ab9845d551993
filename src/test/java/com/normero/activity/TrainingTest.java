/*
 * Exercises formula training: TrainingActivity gets algorithms and names by intent and is driven
 * either by reporting cube states through onCubeMove or by two pad taps around an advance of
 * Robolectric's clock, and the rows it saves in resultstb are read back by rows(). The stats,
 * detail and review screens are built from the intents the previous screen started, so each step
 * checks both the intent and the screen it opens. Timing options chosen in the gear sheet persist,
 * and the next TrainingActivity starts with them. SampleStats.estimate is tested alone on fixed
 * records.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import unnamed.ReplayTimeline;
import unnamed.CubeUtil;
import unnamed.DatabaseHelper;
import unnamed.ModeFlags;
import unnamed.RadioIds;
import unnamed.ResourceIds;
import unnamed.SampleStats;
import unnamed.SampleStats.SolveRecord;
import unnamed.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

    @Test
    public void trainingRunIsCountedOnTheStatsScreen() {
        TrainingActivity training = train();
        training.findViewById(ResourceIds.trainingStats).performClick();
        assertEquals(TrainingStatsActivity.class.getName(),
                shadowOf(training).getNextStartedActivity().getComponent().getClassName());
        // Columns are target, rest, p5, p6, moves and mode; 750 ms is the last move at 1000 ms
        // minus the first at 250 ms, and the tapped run is the 1500 ms between the taps.
        assertEquals("[F2L 1|750|4|4|STM:4|魔方, F2L 4|1500|3|0|null|点击]", rows());

        TrainingStatsActivity stats = Robolectric.buildActivity(TrainingStatsActivity.class).setup().get();
        // Only the cube run has moves: 4 moves in 0.75 s is 5.33, shown as 5.3.
        assertEquals("2 个公式 · 2 次 · TPS 5.3", text(stats.summaryText));
        // Looked up by name, so the order of the targets does not matter.
        View first = RecentlyDeletedActivityTest.row(stats.recyclerView, indexOf(stats, "F2L 1"));
        assertEquals("1 次 · 均速 0.750 · 4 步 · TPS 5.3", text(first, ResourceIds.trainingStatsItemInfo));
        assertEquals("样本不足", text(first, ResourceIds.trainingStatsItemStage));
        View second = RecentlyDeletedActivityTest.row(stats.recyclerView, indexOf(stats, "F2L 4"));
        // With no move data the line drops the steps and TPS.
        assertEquals("1 次 · 均速 1.500 · 无步数数据", text(second, ResourceIds.trainingStatsItemInfo));
        assertEquals("1.500", text(second, ResourceIds.trainingStatsItemBest));
    }

    @Test
    public void detailShowsATargetAndClearsIt() {
        train();
        TrainingStatsActivity stats = Robolectric.buildActivity(TrainingStatsActivity.class).setup().get();
        RecentlyDeletedActivityTest.row(stats.recyclerView, indexOf(stats, "F2L 1")).performClick();
        // Tapping a row starts the detail screen, and its intent is used to build it.
        Intent open = shadowOf(stats).getNextStartedActivity();
        TrainingDetailActivity detail = Robolectric.buildActivity(TrainingDetailActivity.class, open).setup().get();
        assertEquals("F2L 1", text(detail.findViewById(ResourceIds.titleView)));
        assertEquals("1", text(detail.findViewById(ResourceIds.countView)));
        assertEquals("5.3", text(detail.findViewById(ResourceIds.avgStepsView)));
        RecyclerView list = detail.findViewById(ResourceIds.recordList);
        assertEquals("4 步", text(RecentlyDeletedActivityTest.row(list, 0), ResourceIds.recordSteps));

        detail.findViewById(ResourceIds.clearButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirms the clear; the idle lets the deletion post its result back to the main thread.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", text(detail.findViewById(ResourceIds.countView)));
        assertEquals(0, list.getAdapter().getItemCount());
        // Only the cleared formula's record is removed.
        assertEquals("[F2L 4|1500|3|0|null|点击]", rows());
    }

    @Test
    public void reviewQueueStartsTrainingWithTheDueFormulas() {
        train();
        TrainingStatsActivity stats = Robolectric.buildActivity(TrainingStatsActivity.class).setup().get();
        assertEquals("今日复习（2）", text(stats.reviewText));
        stats.reviewText.performClick();
        Intent review = shadowOf(stats).getNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), review.getComponent().getClassName());
        // The review intent lists the due algorithms in the same order as their names.
        assertEquals("[U R U' R', R U R']", Arrays.toString(review.getStringArrayExtra("algs")));
        assertEquals("[F2L 1, F2L 4]", Arrays.toString(review.getStringArrayExtra("names")));
        assertEquals("今日复习", review.getStringExtra("set_name"));
    }

    /** 齿轮：只用魔方时点击不计时、就位整屏变绿；选择留到下一次；只用点击 + 手速时魔方不计时，给步数与 TPS。 */
    @Test
    public void theGearsChoiceIsKeptAndTimesTheNextAttempt() {
        TrainingActivity a = trainOne();
        choose(a, 1, true, false);
        // With mode 1 chosen, a pad tap must not start the timer.
        a.findViewById(ResourceIds.trainingPad).performClick();
        assertEquals("计时方式为只用魔方：点击不计时", text(a.statusText));
        // The inverse applied to a solved cube is the starting state, so the activity counts it as
        // in position and, with the switch on, colours the whole content green.
        a.onCubeMove(-1, CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, a.inverse));
        assertEquals(0xFF4CAF50, ((ColorDrawable) a.findViewById(android.R.id.content).getBackground()).getColor());

        a = trainOne();
        // A new activity reads back the options chosen in the previous one.
        assertEquals(ModeFlags.combine(1, true, false), a.options);
        // With mode 2 the in-position switch is disabled, so the saved value for it ends up false.
        SwitchCompat green = choose(a, 2, true, true);
        assertFalse(green.isEnabled());
        a.onCubeMove(-1, CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, a.inverse));
        assertEquals(ModeFlags.combine(2, false, true), a.options);
        assertEquals(View.GONE, a.caseView.getVisibility());
        a.findViewById(ResourceIds.trainingPad).performClick();
        // Worked value: 3 moves of "R U R'" in 1.5 s give TPS 2.0; the pattern allows a frame of
        // drift on the time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        a.findViewById(ResourceIds.trainingPad).performClick();
        // Robolectric 的一帧（15 ms）可能在点击重画时走过
        assertTrue(text(a.statusText), text(a.statusText).matches("上一次 1\\.5\\d\\d · 3 步 · TPS 2\\.0 · 本轮练完，再来一轮"));
        assertTrue(rows(), rows().matches("\\[F2L 4\\|15\\d\\d\\|3\\|0\\|null\\|点击·手速]"));
    }

    /**
     * A single formula with no set name.
     */
    private static TrainingActivity trainOne() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), TrainingActivity.class)
                .putExtra("algs", new String[]{"R U R'"}).putExtra("names", new String[]{"F2L 4"});
        return Robolectric.buildActivity(TrainingActivity.class, it).setup().get();
    }

    /** 齿轮里选计时方式与两个开关并确定；返回就位提示的开关。 */
    private static SwitchCompat choose(TrainingActivity a, int mode, boolean green, boolean speed) {
        a.findViewById(ResourceIds.trainingGear).performClick();
        // Idles so the sheet dialog is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        SwitchCompat first = sheet.findViewById(ViewIds.firstSwitch);
        first.setChecked(green);
        ((SwitchCompat) sheet.findViewById(ViewIds.secondSwitch)).setChecked(speed);
        ((RadioGroup) sheet.findViewById(ViewIds.modeGroup)).check(RadioIds.idAt(mode));
        // Confirming saves the choices; the idle runs what that posts.
        sheet.findViewById(ResourceIds.sheetConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return first;
    }

    @Test
    public void stageFollowsTheMeanBetweenFastestAndSlowest() {
        // Fast records take 1000 ms at times 100 to 104; slow ones take 3000 ms; the bounds passed
        // are 1000 and 3000.
        SolveRecord[] fast = new SolveRecord[5], slow = new SolveRecord[5];
        for (int i = 0; i < 5; i++) {
            fast[i] = new SolveRecord(1000, 100 + i);
            slow[i] = new SolveRecord(3000, 100);
        }
        SampleStats.SampleEstimate mastered = SampleStats.estimate(Arrays.asList(fast), 1000, 3000);
        // Five records at the fastest bound reach stage 3, and the last practice time is the
        // largest, 104.
        assertEquals(3, mastered.stage);
        assertEquals(104, mastered.lastPracticedMs);
        assertEquals(1, SampleStats.estimate(Arrays.asList(slow), 1000, 3000).stage);
        // Four records at the fastest bound still stay at stage 1.
        assertEquals(1, SampleStats.estimate(Arrays.asList(fast).subList(0, 4), 1000, 3000).stage);
    }

    /** 两条公式：第一条用智能魔方（每步 250 ms），第二条点击计时 1.5 s。 */
    private static TrainingActivity train() {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), TrainingActivity.class)
                .putExtra("algs", new String[]{"U R U' R'", "R U R'"})
                .putExtra("names", new String[]{"F2L 1", "F2L 4"})
                .putExtra("set_name", "测试");
        TrainingActivity a = Robolectric.buildActivity(TrainingActivity.class, it).setup().get();
        // Title shows the set name and the formula's position out of the total.
        assertEquals("测试 · 1/2", text(a.titleText));
        // The scramble is the first formula reversed: U R U' R' undone is R U R' U'.
        assertEquals("逆公式打乱：R U R' U'", text(a.scrambleText));
        String state = CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, a.inverse);
        a.onCubeMove(-1, state);
        assertEquals("已就位，请开始", text(a.statusText));
        for (String m : "U R U' R'".split(" ")) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(250));
            state = CubeUtil.applyAlgorithm(state, m);
            // Move index is the face's place in URFDLB times 3, plus 2 for a prime turn: U is 0, R
            // is 3, U' is 2, R' is 5.
            a.onCubeMove("URFDLB".indexOf(m.charAt(0)) * 3 + (m.endsWith("'") ? 2 : 0), state);
        }
        // Finishing the last move moves the run on to formula 2.
        assertEquals("测试 · 2/2", text(a.titleText));
        a.findViewById(ResourceIds.trainingPad).performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        a.findViewById(ResourceIds.trainingPad).performClick();
        // After the tapped second formula the run wraps to the first.
        assertEquals("测试 · 1/2", text(a.titleText));
        assertEquals("已练 1 次", text(a.countText));
        return a;
    }

    private static String rows() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Only the custom training rows of sid 1000 are read, oldest first.
        Cursor c = helper.getReadableDatabase().rawQuery(
                "select train_target, rest, p5, p6, moves, train_mode from resultstb"
                        + " where sid = 1000 and project = 'custom_training' order by id", null);
        StringBuilder sb = new StringBuilder("[");
        while (c.moveToNext()) {
            if (sb.length() > 1) sb.append(", ");
            // getString gives "null" text for null columns through append, which the expected
            // strings rely on.
            for (int i = 0; i < 6; i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
        }
        c.close();
        helper.close();
        return sb.append(']').toString();
    }

    private static int indexOf(TrainingStatsActivity stats, String target) {
        // Returns -1 when no target has that name.
        for (int i = 0; i < stats.targets.size(); i++) if (stats.targets.get(i).target.equals(target)) return i;
        return -1;
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
