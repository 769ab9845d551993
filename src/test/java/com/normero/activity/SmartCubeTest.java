/*
 * Robolectric tests for the smart-cube flow, where a GanRobotStandIn plays a Bluetooth LE robot
 * behind Robolectric's shadow adapter, scanner and GATT. They cover scanning and connecting, the
 * smart-solve dialog, reporting turns, free-practice modes, phase timing, the training screen and
 * a failed connect. The robot's clock is the main looper, so turns happen only while a test idles
 * it. turnUntil and waitFor poll until a condition holds. GanRobotBle keeps static state, so setUp
 * clears it before each test builds a new MainActivity.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static com.normero.activity.SolveListTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import android.content.Intent;

import org.robolectric.android.controller.ActivityController;

import unnamed.GanRobotBle;
import unnamed.GanRobotSpec;
import unnamed.GanRobotStandIn;
import unnamed.ReplayTimeline;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class SmartCubeTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // The permissions are granted before the activity is built, so its scan and connect calls
        // are not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        // GanRobotBle's adapter and connection are static and outlive a test, so they are cleared
        // here to keep one test's robot out of the next.
        GanRobotBle.bluetoothAdapter = null;
        GanRobotBle.shutdown();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Puts a robot with the given service in range: the app's scan sees it, its connection reaches the service. */
    static GanRobotStandIn robotInRange(MainActivity main, BluetoothGattService service) {
        GanRobotStandIn robot = new GanRobotStandIn();
        BluetoothAdapter adapter = ((BluetoothManager) main.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(GanRobotStandIn.NAME);
        // Runs when the app connects to the device. It registers the robot's service, or the one
        // the caller gave, and attaches the robot to this GATT and its callback. The connection
        // notice is posted rather than sent at once, so it arrives only after the connect call has
        // returned.
        shadow.setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt g = Shadow.extract(gatt);
            g.addDiscoverableService(service == null ? robot.service : service);
            robot.attach(gatt, g.getGattCallback());
            GanRobotBle.mainHandler.post(() -> g.notifyConnection(device.getAddress()));
        });
        // The scan result is queued before the menu click, so the scan started by that click finds
        // the device.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0L));
        shadowOf(main).clickMenuItem(106);
        return robot;
    }

    /** Lets the robot turn (its clock is the main looper's) until the condition holds. */
    private static void turnUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 600 rounds, each sleeping 10 ms of real time and advancing the looper 100 ms.
        // That allows up to 60 s of robot time before the final assertion fails the test.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theDialogOpensShowsTheSolveAndDismissesCleanly() {
        shadowOf(main).clickMenuItem(106);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(main.smartDialog);
        TextView percent = main.smartDialog.getDialog().findViewById(ResourceIds.percentText);
        assertEquals(main.smartSolve.getProgress() + "%", percent.getText().toString());
        // While the dialog is open, the activity's cubeView is the dialog's own 3D view, which
        // shows the current smart solve's state.
        assertSame(main.smartDialog.cube3DView, main.cubeView);
        assertEquals(main.smartSolve.state, main.cubeView.state);
        assertSame(main.smartSolve, MainActivity.getSmartSolve(main));
        // the dialog's own button closes it as its close button does
        ((AlertDialog) main.smartDialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Closing the dialog clears both references and stops the scan.
        assertNull(main.smartDialog);
        assertNull(main.cubeView);
        assertFalse(GanRobotBle.scanning);
    }

    @Test
    public void theRobotIsFoundConnectedAndTurnsTheCubeSolved() throws Exception {
        GanRobotStandIn robot = robotInRange(main, null);
        waitFor(GanRobotBle::isReady);
        assertEquals("魔方机器人已连接", ShadowToast.getTextOfLatestToast());
        // a move sequence: R F2 D' is four quarter turns, and the queue empties as the robot turns
        GanRobotBle.writeBytes(main, GanRobotSpec.encodeMoves("R F2 D'").get(0));
        // Read right after the write, the queue still holds all four turns, because the robot
        // turns only while the looper is idled.
        assertEquals(4, GanRobotBle.readRobotState(main).queuedMoves);
        turnUntil(() -> robot.queue.isEmpty());
        assertEquals(0, GanRobotBle.readRobotState(main).queuedMoves);
        // The solve counts quarter turns as well: R 1, F2 2 and D' 1 make 4.
        assertEquals(4, main.smartSolve.moveCount);
        // a new solve: the robot turns the solver's solution, and its reports solve the cube
        main.smartDialog.getDialog().findViewById(ResourceIds.resetButton).performClick();
        turnUntil(() -> main.smartSolve.isFinished());
        assertEquals(ReplayTimeline.SOLVED, main.smartSolve.state);
        assertTrue(main.smartSolve.getTitle().startsWith("已还原"));
        // the finished solve is listed with its move history, which replays to the solved cube
        waitFor(() -> main.currentSource.getCount() == 1);
        // The saved move history is parsed and replayed from the saved scramble, and the last
        // state must be SOLVED.
        String[] states = ReplayTimeline.buildMoves(ReplayTimeline.parseTimeline(main.currentSource.getText(0, 15)),
                ReplayTimeline.parseScramble(main.currentSource.getScramble(0)));
        assertEquals(ReplayTimeline.SOLVED, states[states.length - 1]);
    }

    /** A long press on the scramble and a free-practice mode (关闭, 自动识别, 手动准备) chosen. */
    private void practice(int mode) {
        main.scrambleView.performLongClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView()
                .performItemClick(null, mode, mode);
    }

    /** A robot in range and connected, and free-practice mode chosen. */
    private GanRobotStandIn connectedInPractice(int mode) throws InterruptedException {
        GanRobotStandIn robot = robotInRange(main, null);
        waitFor(GanRobotBle::isReady);
        practice(mode);
        return robot;
    }

    /** The robot turns alg; each turn is reported to the main screen. */
    private void turn(GanRobotStandIn robot, String alg) throws InterruptedException {
        // Only the first packet from encodeMoves is sent, so alg must fit in one packet. The final
        // idle lets the main screen handle each reported turn.
        GanRobotBle.writeBytes(main, GanRobotSpec.encodeMoves(alg).get(0));
        turnUntil(() -> robot.queue.isEmpty());
        ShadowLooper.idleMainLooper();
    }

    /** 自动识别 chosen before the robot is connected: the record is the scramble, and turning the real cube back to solved saves the solve. */
    @Test
    public void freePracticeRecordsTurnsAndTheSolveBackToSolvedIsSavedWithTheRecordAsItsScramble() throws Exception {
        practice(1);
        GanRobotStandIn robot = robotInRange(main, null);
        waitFor(GanRobotBle::isReady);
        turn(robot, "R U F L");
        // Under 自动识别 the turns so far replace the scramble text.
        assertEquals("R U F L", main.scrambleView.getText().toString());
        // U, then U' within 1.5 s: ready, the two turns are not kept
        turn(robot, "U U'");
        assertTrue(main.freePractice.isPaused());
        // Once ready, the status line is shown above the kept record.
        assertEquals("已就绪 · 转动魔方即开始计时\nR U F L", main.scrambleView.getText().toString());
        // the real cube, at solved + the record, is turned back to solved: one solve, the record its scramble
        turn(robot, "L' F' U' R'");
        waitFor(() -> main.currentSource.getCount() == 1);
        assertEquals("R U F L", main.currentSource.getScramble(0));
        // The four undoing turns are the saved solve's moves, while the practice record is cleared
        // and the pause ends.
        assertEquals(4, main.smartSolve.moveCount);
        assertEquals(0, main.freePractice.getMoveCount());
        assertFalse(main.freePractice.isPaused());
        // 关闭 records nothing
        practice(0);
        turn(robot, "R");
        assertEquals(0, main.freePractice.getMoveCount());
    }

    @Test
    public void manualPracticeIsReadyOnATapAndAutoNeedsUPrimeWithinOneAndAHalfSeconds() throws Exception {
        GanRobotStandIn robot = connectedInPractice(2);
        // Under 手动准备, U then U' doesn't make it ready; only the tap on the scramble does, and the
        // record becomes main.scramble.
        turn(robot, "U U'");
        assertFalse(main.freePractice.isPaused());
        main.scrambleView.performClick();
        assertTrue(main.freePractice.isPaused());
        assertEquals("U U'", main.scramble);
        // a mode change clears the record
        practice(1);
        assertEquals(0, main.freePractice.getMoveCount());
        assertFalse(main.freePractice.isPaused());
        turn(robot, "R U");
        // Two idle seconds pass the 1.5 s window, so the later U' doesn't pair with U and all
        // three turns stay in the record.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        turn(robot, "U'");
        assertFalse(main.freePractice.isPaused());
        assertEquals("R U U'", main.freePractice.getSequenceText());
    }

    @Test
    public void theStageIsTheLastLayerOnesOnceF2lIsDone() {
        // Set before the dialog opens, this scramble is expected to give the OLL stage.
        main.scramble = "R U R' U R U2 R'";
        shadowOf(main).clickMenuItem(106);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("OLL", main.cubeView.caseName);
        main.scramble = "R U R' U' R' F R2 U' R' U' R U R' F'";
        // Reset reads the new scramble, and that one is expected to give PLL.
        main.smartDialog.getDialog().findViewById(ResourceIds.resetButton).performClick();
        assertEquals("PLL", main.cubeView.caseName);
        // 重来 shows the new solve's percentage too
        TextView percent = main.smartDialog.getDialog().findViewById(ResourceIds.percentText);
        assertEquals(main.smartSolve.getProgress() + "%", percent.getText().toString());
    }

    /** A CFOP solve turned by the robot: cross at 300 ms, F2L at 600, the top at 1200, solved at 1300. */
    @Test
    public void aRobotSolveSavesItsPhasesAndItsTitleFollowsTheTurns() throws Exception {
        main.scramble = "U F U R U' R' F' R U R' R2 L2";
        GanRobotStandIn robot = robotInRange(main, null);
        waitFor(GanRobotBle::isReady);
        // The whole alg may need more than one packet, so every packet is written.
        for (byte[] packet : GanRobotSpec.encodeMoves("L2 R2 R U' R' F R U R' U' F' U'")) GanRobotBle.writeBytes(main, packet);
        turnUntil(() -> main.smartSolve.moveCount == 4);
        TextView title = main.smartDialog.getDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        // L2 and R2 are two quarter turns each, so the title reads 4 moves after them. The whole
        // alg counts 14, as the finished title shows.
        assertEquals("智能魔方 4 步", title.getText().toString());
        assertTrue(main.getTitle().toString().endsWith("智能魔方 4 步"));
        turnUntil(() -> main.smartSolve.isFinished());
        assertEquals("已还原 · 14 步 · 1.300", title.getText().toString());
        waitFor(() -> main.currentSource.getCount() == 1);
        long[] phases = new long[4];
        for (int p = 0; p < 4; p++) phases[p] = main.currentSource.getPhaseTime(p, 0);
        // Phases are the differences between the times in the comment above: cross 300, F2L 600 −
        // 300 = 300, top 1200 − 600 = 600, solved 1300 − 1200 = 100. Together they make the 1300
        // ms total.
        assertArrayEquals(new long[]{300, 300, 600, 100}, phases);
        assertEquals(1300, main.currentSource.getValue(0));
        main.onSolveClick(0);
        // Tapping the saved solve starts ReplayActivity, which is built from that intent and is
        // expected to show the same phase segments.
        ReplayActivity replay = Robolectric.buildActivity(ReplayActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> replay.states != null);
        assertArrayEquals(new long[]{300, 300, 600, 100}, replay.segmentsView.segmentsMs);
    }

    /** 公式训练页在前台时接过机器人的转动：打乱到 case、做公式，一次成绩由魔方计时；退到后台交还主屏。 */
    @Test
    public void theRobotsMovesReachTrainingAndTimeAnAttempt() throws Exception {
        GanRobotStandIn robot = robotInRange(main, null);
        waitFor(GanRobotBle::isReady);
        Intent it = new Intent(main, TrainingActivity.class).putExtra("algs", new String[]{"R U R'"})
                .putExtra("names", new String[]{"F2L 4"});
        ActivityController<TrainingActivity> controller = Robolectric.buildActivity(TrainingActivity.class, it).setup();
        TrainingActivity training = controller.get();
        // training.inverse scrambles to the case and R U R' solves it again. The main screen's
        // solve is expected to count none of these turns.
        GanRobotBle.writeBytes(main, GanRobotSpec.encodeMoves(training.inverse + " R U R'").get(0));
        turnUntil(() -> robot.queue.isEmpty());
        assertEquals(ReplayTimeline.SOLVED, training.cubeState);
        assertEquals("上一次 0.200 · 3 步 · 本轮练完，再来一轮", training.statusText.getText().toString());
        assertEquals("已练 1 次", training.countText.getText().toString());
        assertEquals(0, main.smartSolve.moveCount);
        // Pausing training hands the robot's turns back to the main screen, so one R reaches the
        // smart solve.
        controller.pause();
        GanRobotBle.writeBytes(main, GanRobotSpec.encodeMoves("R").get(0));
        turnUntil(() -> main.smartSolve.moveCount == 1);
    }

    @Test
    public void aFailedConnectReportsTheError() throws Exception {
        // A bare service with only the UUID is expected to make the connection fail, which shows
        // the error toast and leaves the robot not ready.
        robotInRange(main, new BluetoothGattService(GanRobotSpec.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        waitFor(() -> "魔方机器人连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(GanRobotBle.isReady());
    }
}
