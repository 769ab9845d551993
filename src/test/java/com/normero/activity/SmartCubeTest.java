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
import android.widget.TextView;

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
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        GanRobotBle.bluetoothAdapter = null;
        GanRobotBle.shutdown();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Puts a robot with the given service in range: the app's scan sees it, its connection reaches the service. */
    private GanRobotStandIn robotInRange(BluetoothGattService service) {
        GanRobotStandIn robot = new GanRobotStandIn();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(GanRobotStandIn.NAME);
        shadow.setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt g = Shadow.extract(gatt);
            g.addDiscoverableService(service == null ? robot.service : service);
            robot.attach(gatt, g.getGattCallback());
            GanRobotBle.mainHandler.post(() -> g.notifyConnection(device.getAddress()));
        });
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0L));
        shadowOf(main).clickMenuItem(106);
        return robot;
    }

    /** Lets the robot turn (its clock is the main looper's) until the condition holds. */
    private static void turnUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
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
        assertSame(main.smartDialog.cube3DView, main.cubeView);
        assertEquals(main.smartSolve.state, main.cubeView.state);
        assertSame(main.smartSolve, MainActivity.getSmartSolve(main));
        main.smartDialog.getDialog().findViewById(ResourceIds.closeButton).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(main.smartDialog);
        assertNull(main.cubeView);
        assertFalse(GanRobotBle.scanning);
    }

    @Test
    public void theRobotIsFoundConnectedAndTurnsTheCubeSolved() throws Exception {
        GanRobotStandIn robot = robotInRange(null);
        waitFor(GanRobotBle::isReady);
        assertEquals("魔方机器人已连接", ShadowToast.getTextOfLatestToast());
        // a move sequence: R F2 D' is four quarter turns, and the queue empties as the robot turns
        GanRobotBle.writeBytes(main, GanRobotSpec.encodeMoves("R F2 D'").get(0));
        assertEquals(4, GanRobotBle.readRobotState(main).position);
        turnUntil(() -> robot.queue.isEmpty());
        assertEquals(0, GanRobotBle.readRobotState(main).position);
        assertEquals(4, main.smartSolve.moveCount);
        // a new solve: the robot turns the solver's solution, and its reports solve the cube
        main.smartDialog.getDialog().findViewById(ResourceIds.resetButton).performClick();
        turnUntil(() -> MainActivity.getSmartSolve(main) == null);
        assertEquals(ReplayTimeline.SOLVED, main.smartSolve.state);
        assertTrue(main.smartSolve.getTitle().startsWith("已还原"));
        // the finished solve is listed with its move history, which replays to the solved cube
        waitFor(() -> main.currentSource.getCount() == 1);
        String[] states = ReplayTimeline.buildMoves(ReplayTimeline.parseTimeline(main.currentSource.getText(0, 15)),
                ReplayTimeline.parseScramble(main.currentSource.getScramble(0)));
        assertEquals(ReplayTimeline.SOLVED, states[states.length - 1]);
    }

    /** 公式训练页在前台时接过机器人的转动：打乱到 case、做公式，一次成绩由魔方计时；退到后台交还主屏。 */
    @Test
    public void theRobotsMovesReachTrainingAndTimeAnAttempt() throws Exception {
        GanRobotStandIn robot = robotInRange(null);
        waitFor(GanRobotBle::isReady);
        Intent it = new Intent(main, TrainingActivity.class).putExtra("algs", new String[]{"R U R'"})
                .putExtra("names", new String[]{"F2L 4"});
        ActivityController<TrainingActivity> controller = Robolectric.buildActivity(TrainingActivity.class, it).setup();
        TrainingActivity training = controller.get();
        GanRobotBle.writeBytes(main, GanRobotSpec.encodeMoves(training.inverse + " R U R'").get(0));
        turnUntil(() -> robot.queue.isEmpty());
        assertEquals(ReplayTimeline.SOLVED, training.cubeState);
        assertEquals("上一次 0.200 · 3 步 · 本轮练完，再来一轮", training.statusText.getText().toString());
        assertEquals("已练 1 次", training.countText.getText().toString());
        assertEquals(0, main.smartSolve.moveCount);
        controller.pause();
        GanRobotBle.writeBytes(main, GanRobotSpec.encodeMoves("R").get(0));
        turnUntil(() -> main.smartSolve.moveCount == 1);
    }

    @Test
    public void aFailedConnectReportsTheError() throws Exception {
        robotInRange(new BluetoothGattService(GanRobotSpec.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        waitFor(() -> "魔方机器人连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(GanRobotBle.isReady());
    }
}
