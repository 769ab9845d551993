/*
 * Drills a list of formulas one at a time. showFormula resets the per-formula state (index,
 * tapStart, lastMoveAt, the inverse and a fresh TrainingSession) and redraws. A tap goes through
 * onTap; a robot move goes through onRobotMove and onCubeMove into the session. Both paths end in
 * finishAttempt, which saves the row, advances index and calls showFormula again. The options
 * flags are read from preferences on create and checked again on every tap and move, so a change
 * takes effect at once.
 */
package com.normero.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.normero.util.TrainingSession;
import com.normero.view.CubeCaseView;

import java.util.Locale;

import unnamed.BinomialTable;
import unnamed.ReplayTimeline;
import unnamed.BaseActivity;
import unnamed.CaseImages;
import unnamed.CubeFaces;
import unnamed.CubeUtil;
import unnamed.DatabaseHelper;
import unnamed.GanRobotEvents;
import unnamed.LayoutRes;
import unnamed.ModeFlags;
import unnamed.RadioSwitchDialog;
import unnamed.ResourceIds;
import unnamed.ShapeBitmapView;
import unnamed.TimeFormat;

/**
 * 公式训练页：按 extras algs / names（下标对齐）与 set_name 逐条练习。显示 case 图、公式与逆公式打乱；
 * 点计时区开表、再点停表；连着智能魔方时由 onCubeMove 送来的转动经 TrainingSession 就位、开表、
 * 还原停表并计步数。每次成绩写入 resultstb（sid 1000、project custom_training），即训练统计所读。
 * 在前台时接过魔方机器人的转动（GanRobotEvents.listener），魔方状态从还原态起按转动推进。
 * 齿轮（RadioSwitchDialog）：计时方式（ModeFlags 模式 0 自动、1 只用魔方、2 只用点击）、就位时整屏变绿、手速。
 */
public class TrainingActivity extends BaseActivity {
    /**
     * Every row this screen writes and counts uses this sid together with PROJECT.
     */
    public static final int TRAINING_SID = 1000;
    public static final String PROJECT = "custom_training";
    /** CubeUtil.parseAlgorithm 的 slot 0..17 的记号。 */
    public static final String[] SLOT_NAMES = {"U", "R", "F", "D", "L", "B", "M", "E", "S", "x", "y", "z",
            "Rw", "Lw", "Uw", "Dw", "Fw", "Bw"};

    public String[] algs, names;
    public String setName;
    public int index;
    /**
     * Recomputed per formula; it is also the scramble saved with each attempt.
     */
    public String inverse;
    /**
     * Null when the formula cannot be parsed or applied; onCubeMove then ignores every move.
     */
    public TrainingSession session;
    /** 点击计时开始的时刻，0 为未在计时。 */
    public long tapStart;
    /**
     * Zero means no cube move yet for this formula, so the first move gets a time gap of 0.
     */
    public long lastMoveAt;
    public DatabaseHelper dbHelper;
    public TextView titleText, nameText, countText, algText, scrambleText, timerText, statusText;
    public CubeCaseView caseView;
    public ImageView caseImage;
    /** 齿轮的选择（ModeFlags），存在 pref train_options。 */
    public int options;
    /**
     * Starts solved and is advanced only by robot moves; switching formulas does not reset it.
     */
    public String cubeState = ReplayTimeline.SOLVED;
    /**
     * Held in a field so onPause can check by identity that the installed listener is still this
     * one.
     */
    public final GanRobotEvents.MoveListener robotListener = this::onRobotMove;
    public GanRobotEvents.MoveListener previousListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityTraining);
        dbHelper = new DatabaseHelper(getApplicationContext());
        algs = getIntent().getStringArrayExtra("algs");
        names = getIntent().getStringArrayExtra("names");
        setName = getIntent().getStringExtra("set_name");
        // A missing extra becomes an empty array, so every later algs.length check holds. names
        // may stay null; targetName handles that.
        if (algs == null) algs = new String[0];
        titleText = findViewById(ResourceIds.trainingTitle);
        nameText = findViewById(ResourceIds.trainingName);
        countText = findViewById(ResourceIds.trainingCount);
        algText = findViewById(ResourceIds.trainingAlg);
        scrambleText = findViewById(ResourceIds.trainingScramble);
        timerText = findViewById(ResourceIds.trainingTimer);
        statusText = findViewById(ResourceIds.trainingStatus);
        caseView = findViewById(ResourceIds.trainingCase);
        caseImage = findViewById(ResourceIds.trainingCaseImage);
        findViewById(ResourceIds.trainingBack).setOnClickListener(v -> finish());
        findViewById(ResourceIds.trainingStats).setOnClickListener(
                v -> startActivity(new Intent(this, TrainingStatsActivity.class)));
        findViewById(ResourceIds.trainingPad).setOnClickListener(v -> onTap());
        // The default is mode 0 (automatic) with the first flag on (green when armed) and the
        // second (speed) off.
        options = getSharedPreferences("normero", MODE_PRIVATE).getInt("train_options", ModeFlags.combine(0, true, false));
        findViewById(ResourceIds.trainingGear).setOnClickListener(v -> RadioSwitchDialog.showOptionsDialog(this, true, false,
                options, this::setOptions));
        // With no formulas nothing is shown and session stays null, so taps and moves are ignored.
        if (algs.length == 0) {
            statusText.setText("没有要练的公式");
        } else {
            showFormula(0);
        }
    }

    public void setOptions(int flags) {
        options = flags;
        // apply() writes the preference in the background.
        getSharedPreferences("normero", MODE_PRIVATE).edit().putInt("train_options", flags).apply();
        // Redrawing the current formula applies the speed layout, but it also drops any running
        // tap timer and restarts the session.
        if (algs.length > 0) showFormula(index);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Remembers whoever held the robot listener so it can be put back on pause.
        previousListener = GanRobotEvents.listener;
        GanRobotEvents.listener = robotListener;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the old listener only if ours is still installed, so a listener another screen
        // set in the meantime is kept.
        if (GanRobotEvents.listener == robotListener) GanRobotEvents.listener = previousListener;
    }

    /** 机器人的一步（face*3+power）：推进魔方状态，交给 onCubeMove。 */
    public void onRobotMove(int move) {
        // The state is advanced before onCubeMove, which expects the state after the move.
        cubeState = ReplayTimeline.applyMove(cubeState, move);
        onCubeMove(move, cubeState);
    }

    /** 第 i 条的训练目标名：names 缺时用公式本身。 */
    public String targetName(int i) {
        // With three algs and two names, item 2 shows its formula text.
        return names != null && i < names.length && names[i] != null && !names[i].isEmpty() ? names[i] : algs[i];
    }

    public void showFormula(int i) {
        index = i;
        // Clearing both timers abandons any attempt in progress for the previous formula.
        tapStart = 0;
        lastMoveAt = 0;
        String target = targetName(i);
        // Reads like "set · 3/10", or just "3/10" without a set name.
        titleText.setText((setName != null ? setName + " · " : "") + (i + 1) + "/" + algs.length);
        nameText.setText(target);
        // A count query against resultstb runs each time a formula is shown.
        countText.setText("已练 " + countRecords(target) + " 次");
        inverse = inverse(algs[i]);
        algText.setText("公式：" + algs[i]);
        scrambleText.setText("逆公式打乱：" + (inverse != null ? inverse : "—"));
        // Applying the inverse to a solved cube gives the position that this formula solves.
        String caseState = inverse != null ? CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, inverse) : null;
        session = caseState != null ? new TrainingSession(caseState, null, false) : null;
        // Drawn before the speed check, which may then hide both case views again.
        showCase(target, caseState);
        // 手速：不画 case，大字显示公式
        boolean speed = ModeFlags.secondFlagOf(options);
        if (speed) {
            caseImage.setVisibility(View.GONE);
            caseView.setVisibility(View.GONE);
        }
        algText.setTextSize(speed ? 28 : 14);
        // Clears any green left by an armed state from the previous attempt.
        findViewById(android.R.id.content).setBackgroundColor(0);
        timerText.setText(TimeFormat.format(0));
        statusText.setText("点一下开始，再点停表；智能魔方打乱到 case 后转动即开表");
    }

    /** 二阶用 ShapeBitmapView 画角块；有 case 图的用图；其余按三阶画 U、R、F 三面。 */
    public void showCase(String target, String caseState) {
        String image = CaseImages.findImageName(target);
        // getIdentifier returns 0 when no drawable has that name, which selects the drawn
        // fallback.
        int res = image == null ? 0 : getResources().getIdentifier(image, "drawable", getPackageName());
        // The 2x2 test ignores case and needs a state, because the bitmap is rendered from it.
        boolean twoByTwo = caseState != null && target.toUpperCase(Locale.US).startsWith("2X2");
        caseImage.setVisibility(twoByTwo || res != 0 ? View.VISIBLE : View.GONE);
        caseView.setVisibility(twoByTwo || res != 0 ? View.GONE : View.VISIBLE);
        if (twoByTwo) {
            caseImage.setImageBitmap(ShapeBitmapView.renderBitmap(CubeFaces.parseFacelets(caseState, 2), 2,
                    Math.round(120 * getResources().getDisplayMetrics().density)));
        } else if (res != 0) {
            caseImage.setImageResource(res);
        } else {
            StringBuilder faces = new StringBuilder();
            // The first 27 characters of the state are the U, R and F faces, nine each; with no
            // state the string stays empty.
            for (int p = 0; caseState != null && p < 27; p++) faces.append(CubeFaces.faceIndex(caseState.charAt(p)));
            caseView.setCase(faces.toString());
        }
    }

    public void onTap() {
        if (algs.length == 0) return;
        // Mode 1 is cube only, so taps are refused with a message.
        if (ModeFlags.modeOf(options) == 1) {
            statusText.setText("计时方式为只用魔方：点击不计时");
            return;
        }
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the time.
        long now = SystemClock.elapsedRealtime();
        // tapStart of 0 means idle; after the second tap, finishAttempt calls showFormula, which
        // sets it back to 0.
        if (tapStart == 0) {
            tapStart = now;
            statusText.setText("计时中，再点一下停表");
        } else {
            finishAttempt(now - tapStart, 0, "点击");
        }
    }

    /** 智能魔方的一次转动：moveIdx 为 面 URFDLBMES×3 + 后缀（无、2、'），facelets 为转后状态。 */
    public void onCubeMove(int moveIdx, String facelets) {
        // Mode 2 is tap only, so cube moves are dropped.
        if (session == null || ModeFlags.modeOf(options) == 2) return;
        long now = SystemClock.elapsedRealtime();
        // The gap since the previous move is clamped to int range.
        int dt = lastMoveAt == 0 ? 0 : (int) Math.min(Integer.MAX_VALUE, now - lastMoveAt);
        lastMoveAt = now;
        TrainingSession.TrainingResult r = session.update(moveIdx, dt, facelets);
        statusText.setText(r.message);
        // Green only while armed and only with the first flag set.
        boolean green = r.state == TrainingSession.State.ARMED && ModeFlags.firstFlagOf(options);
        findViewById(android.R.id.content).setBackgroundColor(green ? 0xFF4CAF50 : 0);
        timerText.setText(TimeFormat.format(r.elapsedMs));
        if (r.state == TrainingSession.State.DONE) finishAttempt(r.elapsedMs, r.moveCount, "魔方");
    }

    /** 记下这次成绩，显示结果并换下一条；一轮练完从头再来。 */
    public void finishAttempt(long ms, int moves, String mode) {
        boolean speed = ModeFlags.secondFlagOf(options);
        // Counted from the formula, leaving out x, y and z rotations.
        int steps = formulaSteps(algs[index]);
        // Speed attempts are saved with the "·手速" suffix on the mode label.
        saveAttempt(targetName(index), ms, steps, moves, speed ? mode + "·手速" : mode);
        String result = "上一次 " + TimeFormat.format(ms) + (moves > 0 ? " · " + moves + " 步" : "");
        if (speed) {
            if (moves > 0) steps = moves;
            // For "R U R' U'" tapped in 2000 ms, steps = 4 and TPS = 4*1000/2000 = 2.0. For 6 cube
            // moves in 1500 ms, steps becomes 6 and TPS 4.0, and the step count is already in the
            // text.
            result += (moves > 0 ? "" : " · " + steps + " 步") + String.format(Locale.US, " · TPS %.1f", ms > 0 ? steps * 1000.0 / ms : 0);
        }
        boolean roundDone = index + 1 == algs.length;
        // After the last formula, index wraps back to 0.
        showFormula(roundDone ? 0 : index + 1);
        // Set after showFormula, because showFormula overwrites the status with its prompt.
        statusText.setText(roundDone ? result + " · 本轮练完，再来一轮" : result);
    }

    public void saveAttempt(String target, long ms, int formulaSteps, int moves, String mode) {
        ContentValues values = new ContentValues();
        values.put("rest", ms);
        values.put("resp", 0);
        values.put("resd", 1);
        // The inverse is stored as the scramble of the attempt.
        values.put("scr", inverse);
        values.put("p5", formulaSteps);
        values.put("p6", moves);
        // Left null when no cube moves were counted, as with tap timing.
        values.put("moves", moves > 0 ? "STM:" + moves : null);
        values.put("project", PROJECT);
        values.put("train_target", target);
        values.put("train_mode", mode);
        dbHelper.insertResult(TRAINING_SID, values);
    }

    public int countRecords(String target) {
        // try-with-resources closes the cursor on return.
        try (Cursor c = dbHelper.getReadableDatabase().rawQuery(
                "select count(*) from resultstb where sid = ? and project = ? and train_target = ?",
                new String[]{String.valueOf(TRAINING_SID), PROJECT, target})) {
            // Returns 0 when the query yields no row.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** 公式的步数：不算整体转动 x、y、z；无法解析时为 0。 */
    public static int formulaSteps(String alg) {
        int[][] moves = CubeUtil.parseAlgorithm(alg);
        int n = 0;
        for (int i = 0; moves != null && i < moves.length; i++) {
            // "R U x R'" counts 3; slice and wide moves count, and an unparsable formula gives 0.
            if (moves[i][0] < 9 || moves[i][0] > 11) n++;
        }
        return n;
    }

    /** 逆公式（倒序、各步取反），如 "R U R' U'" → "U R U' R'"；无法解析时为 null。 */
    public static String inverse(String alg) {
        int[][] moves = CubeUtil.parseAlgorithm(alg);
        if (moves == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = moves.length - 1; i >= 0; i--) {
            if (sb.length() > 0) sb.append(' ');
            // Moves are walked in reverse, and 2 - power swaps suffix indices 0 and 2 while
            // keeping 1.
            sb.append(SLOT_NAMES[moves[i][0]]).append(BinomialTable.SUFFIXES[2 - moves[i][1]]);
        }
        return sb.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }
}
