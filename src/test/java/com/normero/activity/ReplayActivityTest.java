/*
 * Tests ReplayActivity, which replays a solve from a scramble and a history of turn@milliseconds
 * tokens. open() builds the activity and waits until its per-move cube states exist. The tests
 * then check the timeline built from the history, playback, seeking by segment, review
 * highlighting, the status line, the solve dialog and sharing. One test reaches the replay by
 * tapping a solve saved on the main screen.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static com.normero.activity.SolveListTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.normero.view.KeypadView;

import unnamed.CubeUtil;
import unnamed.ReplayTimeline;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class ReplayActivityTest {
    static final String SCRAMBLE = "R U R' U' F2";
    /** The scramble undone, one turn per 200 ms, with a 1.5 s pause before the last two. */
    static final String HISTORY = "F2@0 U@200 R@400 U'@1900 R'@2100";
    /**
     * Two phase lengths in ms; they add up to 2100, the time of the last turn in HISTORY.
     */
    static final long[] PHASES = {1000, 1100};

    private ReplayActivity open(Intent intent) throws InterruptedException {
        ReplayActivity a = Robolectric.buildActivity(ReplayActivity.class, intent).setup().get();
        // Nothing about the replay can be checked until states is set, so every test goes through
        // this wait.
        waitFor(() -> a.states != null);
        return a;
    }

    private Intent intent() {
        return new Intent().putExtra("time", "2.10").putExtra("scramble", SCRAMBLE)
                .putExtra("moveHistory", HISTORY).putExtra("segMs", PHASES);
    }

    @Test
    public void aSolveWithMovesOpensTheReplayFromTheMainScreen() throws Exception {
        // Enters a 2.1 s solve, then writes the scramble, the history and the two phase lengths
        // into its row, so the replay has moves and segments to show.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        KeypadView keypad = main.findViewById(ResourceIds.keypad);
        KeypadView.getInputField(keypad).setText("2.1");
        keypad.findViewById(ResourceIds.submitButtonId).performClick();
        waitFor(() -> main.currentSource != null && main.currentSource.getCount() == 1);
        main.controller.openDatabase().getWritableDatabase().execSQL(
                "update resulttb set scr = ?, move_history = ?, p1 = 1000, p2 = 1100", new Object[]{SCRAMBLE, HISTORY});
        // The list is reread, and the wait on getText(0, 15) ensures the updated row is loaded
        // before it is tapped.
        main.reload();
        waitFor(() -> main.currentSource.getText(0, 15) != null);
        main.onSolveClick(0);
        // Tapping the solve must start ReplayActivity, and that very intent is then used to open
        // it.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ReplayActivity.class.getName(), started.getComponent().getClassName());
        ReplayActivity replay = open(started);
        assertArrayEquals(PHASES, replay.segmentsView.segmentsMs);
        // The five tokens in HISTORY give five moves, and p1 and p2 become the segment lengths.
        assertEquals(5, replay.totalMoves);
    }

    @Test
    public void playingTheHistoryEndsSolvedAndSegmentsMatchTheTimeline() throws Exception {
        ReplayActivity a = open(intent());
        // states[0] is the scrambled cube. states[5], after all five turns, is solved because
        // HISTORY undoes SCRAMBLE.
        assertEquals(CubeUtil.applyAlgorithm(ReplayTimeline.SOLVED, SCRAMBLE), a.states[0]);
        assertEquals(ReplayTimeline.SOLVED, a.states[5]);
        // The total equals the last turn's time, 2100 ms. The single pause ratio marks the 1.5 s
        // gap that ends at 1900 ms: 1900 / 2100 ≈ 0.905.
        assertEquals(2100, ReplayTimeline.totalDuration(a.timeline));
        assertArrayEquals(new float[]{1900f / 2100}, a.computePauseRatios(), 1e-6f);
        a.btnPlay.performClick();
        // Advances the clock in 100 ms steps, at most 50 of them (5 s), until playback stops by
        // itself.
        for (int i = 0; i < 50 && a.playing; i++) ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Playback must stop on its own at the last state, and the progress text reads index over
        // total.
        assertEquals(5, a.index);
        assertFalse(a.playing);
        a.cubeView.stop();
        assertEquals(ReplayTimeline.SOLVED, a.cubeView.state);
        assertEquals("5 / 5", a.tvProgress.getText().toString());
    }

    @Test
    public void tappingASegmentMovesTheCube() throws Exception {
        ReplayActivity a = open(intent());
        // the second phase starts at 1000 of 2100 ms: three turns are done by then (0, 200, 400 ms)
        a.segmentsView.segmentClickListener.onSegmentClick(1, 1000f / 2100);
        // The seek lands on index 3, and the seek bar, the cube and the move label follow; R is
        // the turn made at 400 ms.
        assertEquals(3, a.index);
        assertEquals(3, a.seekBar.getProgress());
        assertEquals(a.states[3], a.cubeView.state);
        assertEquals("R", a.tvMove.getText().toString());
    }

    /** The robot reports the Sune's U2 as U U; the formula is still found and shown. */
    @Test
    public void aSuneWithUUIsHighlighted() throws Exception {
        // The history is the scramble's inverse, R U R' U R U2 R', with the U2 sent as two U
        // turns, eight turns in all.
        ReplayActivity a = open(new Intent().putExtra("scramble", "R U2 R' U' R U' R'")
                .putExtra("moveHistory", "R@0 U@100 R'@200 U@300 R@400 U@500 U@600 R'@700"));
        // One review entry is found, ending after the eighth turn. Index 6 lies inside it, so
        // seeking there names it in the status line and makes the cube overlay valid.
        assertEquals(1, a.reviewList.size());
        assertEquals(8, a.reviewList.get(0).end);
        a.seekToIndex(6);
        assertTrue(a.tvStatus.getText().toString().contains("复习 1/1 · OLL 27"));
        assertTrue(a.cubeView.overlay.isValid());
    }

    /** One timed turn at 0 ms: no whole-solve TPS (it was Infinity). */
    @Test
    public void aSolveThatTookNoTimeShowsNoTps() throws Exception {
        // The single turn undoes the scramble at 0 ms, so the solve's duration is zero; the status
        // text is also the failure message.
        ReplayActivity a = open(new Intent().putExtra("scramble", "R'").putExtra("moveHistory", "R@0"));
        assertFalse(a.tvStatus.getText().toString(), a.tvStatus.getText().toString().contains("TPS"));
    }

    @Test
    public void theSolveButtonShowsTheOptimalSolution() throws Exception {
        ReplayActivity a = open(intent());
        a.findViewById(ResourceIds.btn_replay_solve).performClick();
        // The solve dialog does not appear at once, so the test waits for it. Applying its message
        // to the scrambled state must give the solved cube.
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        TextView message = ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.message);
        String solution = message.getText().toString();
        assertEquals(ReplayTimeline.SOLVED, CubeUtil.applyAlgorithm(a.states[0], solution));
    }

    @Test
    public void shareWritesTheScreenshotThroughTheFileProvider() throws Exception {
        SolveListTest.resetFileProvider();
        ReplayActivity a = open(intent());
        a.findViewById(ResourceIds.btn_replay_share).performClick();
        // Share starts a chooser. The share intent itself is its EXTRA_INTENT, which carries the
        // screenshot's URI as EXTRA_STREAM.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.normero.replayshare", uri.getAuthority());
        // Opening the URI through the content resolver shows the provider serves the written file;
        // its first byte is compared with the expected value.
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            assertEquals(0x89, in.read());
        }
    }
}
