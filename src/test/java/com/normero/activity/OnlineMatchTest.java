/*
 * Runs Robolectric tests of LAN matches. A host session, made by the lobby page or created
 * directly, plays against client sessions on the loopback address, and the test waits for both
 * sides through pump. Socket threads run in real time while the game's deadlines follow the main
 * looper, so pump alternates short sleeps with looper advances. The guest-side callback fills the
 * shared scrambles and errors lists. Each test's extra session goes in other, and @After closes
 * it. Two tests need no sockets: one drives RoomGame with a hand-moved clock, and one checks the
 * saved-records screen.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.ReplayTimeline;
import unnamed.FaceletBuilder;
import unnamed.GanRobotBle;
import unnamed.GanRobotEvents;
import unnamed.GanRobotSpec;
import unnamed.GanRobotStandIn;
import unnamed.JsonCodec;
import unnamed.LanDiscovery;
import unnamed.OnlineSession;
import unnamed.RecordFile;
import unnamed.ResourceIds;
import unnamed.RoomGame;
import unnamed.RoomState;
import unnamed.SessionCallback;
import unnamed.SessionHolder;

@RunWith(RobolectricTestRunner.class)
public class OnlineMatchTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One entry per round the guest sees start, so round r's scramble is at index r - 1.
     */
    private final List<String> scrambles = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private OnlineSession other;

    /** The side of the match that the test drives without a lobby. */
    private final SessionCallback callback = new SessionCallback() {
        @Override public void onError(String reason) { errors.add(reason); }
        @Override public void onState(int type, int done, int total, int own, int opponent, boolean ready) { }
        @Override public void onPlayerJoined(RoomState room) { }
        @Override public void onPlayerUpdated(RoomState.PlayerState player) { }
        @Override public void onRoomChanged(RoomState room) { }
        @Override public void onRoomUpdated(RoomState room) { }
        @Override public void onRoomClosed(int reason) { }
        @Override public void onDisconnected(String host, String code, int reason) { }
        @Override public void onRoundStarted(String scramble, String facelet, int round) { scrambles.add(scramble); }
    };

    @After
    public void closeSessions() {
        // The lobby's own session is left alone here; the session holder and the robot link are
        // reset so the next test starts empty.
        if (other != null) other.close();
        SessionHolder.setSession(null);
        GanRobotBle.shutdown();
    }

    /** Lets the clock run in steps of one session tick (the game's deadlines follow it). */
    private static void pump(BooleanSupplier condition) throws InterruptedException {
        // At most 200 steps of 10 ms real sleep plus 250 ms of looper time, so a condition gets
        // about 50 s of game time before the assert fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(OnlineMatchActivity lobby, int id) {
        return ((TextView) lobby.findViewById(id)).getText().toString();
    }

    /** Runs the robot's turns of alg (its clock is the main looper's) until they are all reported. */
    private static void robotTurns(OnlineMatchActivity lobby, GanRobotStandIn robot, String alg) throws Exception {
        for (byte[] packet : GanRobotSpec.encodeMoves(alg)) GanRobotBle.writeBytes(lobby, packet);
        pump(robot.queue::isEmpty);
    }

    @Test
    public void hostFromTheMainMenuPlaysTheRobotsCubeAgainstAGuest() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        GanRobotBle.bluetoothAdapter = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GanRobotStandIn robot = SmartCubeTest.robotInRange(main, null);
        SolveListTest.waitFor(GanRobotBle::isReady);
        // Saved so the end of the test can check that the main screen gets the move listener back.
        GanRobotEvents.MoveListener mainListener = GanRobotEvents.listener;
        Menu menu = ((Toolbar) main.findViewById(ResourceIds.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // The menu item is found by its title; the intent it starts is then used to build the
            // lobby page.
            if ("局域网联机".contentEquals(menu.getItem(i).getTitle())) shadowOf(main).clickMenuItem(menu.getItem(i).getItemId());
        }
        ActivityController<OnlineMatchActivity> page = Robolectric.buildActivity(OnlineMatchActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        OnlineMatchActivity lobby = page.get();
        lobby.findViewById(ResourceIds.create_type_only).performClick();
        lobby.findViewById(ResourceIds.create_button).performClick();
        OnlineSession host = lobby.session;
        // The guest joins over loopback, using the host's local id as the room code.
        other = OnlineSession.createClient(context, "客人", "127.0.0.1", host.getPort(), host.getLocalId());
        other.setCallback(callback);
        other.start();
        pump(() -> host.currentState().playerCount() == 2 && other.currentState().playerCount() == 2);
        assertTrue(text(lobby, ResourceIds.options_text).startsWith("套内模式"));
        assertEquals(1, other.currentState().mode);
        lobby.findViewById(ResourceIds.start_button).performClick();
        // The start button opens a share dialog: child 0 is an image, and child 2 is text ending
        // in the port and code query.
        LinearLayout share = (LinearLayout) shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView();
        assertTrue(share.getChildAt(0) instanceof ImageView);
        assertTrue(((TextView) share.getChildAt(2)).getText().toString().endsWith("port=" + host.getPort() + "&code=" + host.getLocalId()));

        View button = lobby.findViewById(ResourceIds.ready_button);
        // Ready toggles: on, then off, then on again; the guest's own ready then lets the first
        // round begin.
        button.performClick();
        pump(() -> host.currentState().self().ready);
        button.performClick();
        pump(() -> !host.currentState().self().ready);
        button.performClick();
        other.setReady(true);
        for (int round = 1; round <= 3; round++) {
            final int r = round;
            // Phase 1 is the state both sides show once a round is dealt.
            pump(() -> scrambles.size() == r && host.currentState().phase == 1);
            String scramble = scrambles.get(r - 1);
            assertEquals(host.currentState().scramble, scramble);
            assertEquals(scramble, text(lobby, ResourceIds.result_text));
            // The guest's cube face must match the facelets built from the dealt scramble.
            assertEquals(FaceletBuilder.fromScramble(scramble), other.currentState().face);
            // a connection check during the match is not taken for the guest
            lobby.findViewById(ResourceIds.check_button).performClick();
            // The check button runs during a live round, and the status shows success without
            // disturbing the guest.
            pump(() -> text(lobby, ResourceIds.connection_status).equals("连接正常"));

            // The host's click and the guest's scrambleDone together move both sides to phase 3.
            button.performClick();
            other.scrambleDone();
            pump(() -> host.currentState().phase == 3 && other.currentState().phase == 3);
            // The guest finishes every round in 12000 ms with 40 moves and a solved timeline, and
            // the host then marks the guest as phase 4.
            other.sendFinish(12000, 40, ReplayTimeline.SOLVED);
            pump(() -> host.currentState().findPlayer(other.currentState().localId).phase == 4);
            // Round 1 is a DNF for the host, so the guest wins it; in rounds 2 and 3 the host
            // solves first.
            if (r == 1) {
                // two turns leave the dealt cube unsolved: the finish is a DNF
                robotTurns(lobby, robot, "R U");
                button.performClick();
            } else {
                // the robot's turns solve the dealt scramble, which finishes the solve
                robotTurns(lobby, robot, TrainingActivity.inverse(scramble));
            }
            pump(() -> other.currentState().round == r && other.currentState().phase >= 4);
            // The host's row is second in round 1 and first afterwards; only the DNF row carries
            // the bad_facelet reason.
            RoomState.ResultRow hostRow = (RoomState.ResultRow) other.currentState().standings.get(r == 1 ? 1 : 0);
            assertEquals("host", hostRow.id);
            assertEquals(r == 1 ? "bad_facelet" : "", hostRow.reason);
        }
        File file = new File(context.getFilesDir(), "normero_online_matches.json");
        pump(() -> other.currentState().phase == 5 && host.currentState().phase == 5 && file.exists());

        // After rounds 2 and 3 the host leads with 2 points.
        RoomState.ResultRow top = (RoomState.ResultRow) other.currentState().standings.get(0);
        assertEquals("host", top.id);
        assertEquals(2, top.points);
        // Both sides must agree on every player's points.
        for (Object o : host.currentState().players) {
            RoomState.PlayerState player = (RoomState.PlayerState) o;
            assertEquals(player.points, other.currentState().findPlayer(player.id).points);
        }
        assertEquals("胜者：robolectric", text(lobby, ResourceIds.result_text));
        pump(() -> {
            // The read can fail while the file is being written, so any exception counts as not
            // yet.
            try { return new RecordFile(file).readAll().size() == 2; } catch (Exception e) { return false; }
        });
        for (Object o : new RecordFile(file).readAll()) {
            RecordFile.Record record = (RecordFile.Record) o;
            assertEquals("robolectric", record.note);
            // Source 0 stores 2 in moves and a success; source 1 stores 1 and no success. These
            // match the final 2 to 1 score.
            assertEquals(record.source == 0, record.isSuccess());
            assertEquals(record.source == 0 ? 2 : 1, record.moves);
            // Source 1 lists the guest's three 12000 ms finishes; source 0 starts with the host's
            // round 1 DNF, followed by two timed solves.
            if (record.source == 1) assertEquals("12.00 / 12.00 / 12.00", record.comment);
            else assertTrue(record.comment, record.comment.matches("DNF / \\d\\.\\d\\d / \\d\\.\\d\\d"));
        }
        // The error list is printed if the assert fails, to show what went wrong.
        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals(View.GONE, lobby.findViewById(ResourceIds.error_text).getVisibility());

        // Closing the room still tells the guest: its room goes back to the lobby.
        lobby.findViewById(ResourceIds.reset_button).performClick();
        pump(() -> other.currentState().phase == 0 && other.currentState().round == 0);
        // leaving the page hands the robot back to the main screen
        page.destroy();
        // Destroying the page must restore exactly the listener saved before the lobby opened.
        assertSame(mainListener, GanRobotEvents.listener);
    }

    @Test
    public void theGuestLearnsThatTheRoomClosed() throws Exception {
        other = OnlineSession.createHost(context, "房主", 1, 0);
        other.start();
        OnlineMatchActivity lobby = Robolectric.buildActivity(OnlineMatchActivity.class).setup().get();
        // The lobby joins through a discovered room entry instead of a typed address.
        lobby.addDiscoveredRoom(new LanDiscovery.ServiceEntry("NormeRo-A", "127.0.0.1", other.getPort(), other.getLocalId()));
        ((LinearLayout) lobby.findViewById(ResourceIds.discovered_list)).getChildAt(0).performClick();
        // The options text appearing shows that the guest received the room state.
        pump(() -> other.currentState().playerCount() == 2 && text(lobby, ResourceIds.options_text).startsWith("套内模式"));
        // Closing the host must clear the lobby's session, set the closed status and show the join
        // form again.
        other.close();
        pump(() -> lobby.session == null);
        assertEquals("房间已关闭", text(lobby, ResourceIds.status_text));
        assertEquals(View.VISIBLE, lobby.findViewById(ResourceIds.join_layout).getVisibility());
    }

    @Test
    public void theCountdownStartsWhenTheLastScramblerLeavesOrGoesSilent() {
        // A one-element array serves as a clock that the lambda reads and the test moves forward.
        long[] now = {0};
        for (boolean silent : new boolean[]{false, true}) {
            RoomGame game = new RoomGame("room", "host", "房主", 3, () -> now[0]);
            game.handleMessage("guest", JsonCodec.singleTextMap("join"));
            game.beginScramble("R U", "");
            game.onScrambleDone();
            if (silent) {
                // 20001 ms with no word from the guest is enough for tick to treat it as silent.
                now[0] += 20001;
                game.tick();
            } else {
                game.handleMessage("guest", JsonCodec.singleTextMap("leave"));
            }
            // Whether the last scrambler leaves or goes silent, the room enters phase 2.
            assertEquals(2, game.state.phase);
        }
    }

    @Test
    public void guestWithAWrongCodeGetsTheError() throws Exception {
        other = OnlineSession.createHost(context, "房主", 3, 0);
        other.start();
        OnlineMatchActivity lobby = Robolectric.buildActivity(OnlineMatchActivity.class).setup().get();
        lobby.addDiscoveredRoom(new LanDiscovery.ServiceEntry("NormeRo-A", "", 1, "A"));
        lobby.addDiscoveredRoom(new LanDiscovery.ServiceEntry("NormeRo-B", "127.0.0.1", 1, ""));
        LinearLayout found = lobby.findViewById(ResourceIds.discovered_list);
        // The entry with an empty host is not listed, while the one with an empty code is, shown
        // as name, two spaces, then host:port.
        assertEquals(1, found.getChildCount());
        assertEquals("NormeRo-B  127.0.0.1:1", ((TextView) found.getChildAt(0)).getText().toString());
        ((TextView) lobby.findViewById(ResourceIds.join_host)).setText("normero://online?host=127.0.0.1&port=" + other.getPort() + "&code=WRONG1");
        lobby.findViewById(ResourceIds.join_button).performClick();
        pump(() -> lobby.findViewById(ResourceIds.error_text).getVisibility() == View.VISIBLE);
        assertTrue(text(lobby, ResourceIds.error_text).startsWith("room error: bad_room"));
        assertEquals(1, other.currentState().playerCount());
        // After the rejection, the connection check still reaches the host.
        lobby.findViewById(ResourceIds.check_button).performClick();
        pump(() -> text(lobby, ResourceIds.connection_status).equals("连接正常"));
    }

    @Test
    public void eachGuestsLinesAndWelcomeStayItsOwn() throws Exception {
        other = OnlineSession.createHost(context, "房主", 3, 0);
        other.start();
        OnlineSession a = OnlineSession.createClient(context, "甲", "127.0.0.1", other.getPort(), other.getLocalId());
        OnlineSession b = OnlineSession.createClient(context, "乙", "127.0.0.1", other.getPort(), other.getLocalId());
        try {
            a.start();
            // Waiting for a's self before starting b fixes the join order.
            pump(() -> a.currentState().self() != null);
            b.start();
            pump(() -> other.currentState().playerCount() == 3 && b.currentState().self() != null);
            b.setReady(true);
            pump(() -> other.currentState().findPlayer(b.currentState().localId).ready);
            // Only b sent ready, so the flag must not leak to a.
            assertFalse(other.currentState().findPlayer(a.currentState().localId).ready);
            assertEquals("甲", a.currentState().self().name);
            assertEquals("乙", b.currentState().self().name);
        } finally {
            a.close();
            b.close();
        }
    }

    @Test
    public void recordsScreenListsAndClears() throws Exception {
        RecordFile file = new RecordFile(new File(context.getFilesDir(), "normero_online_matches.json"));
        RecordFile.Record record = new RecordFile.Record();
        // Calendar months are zero-based, so 0 gives the first month, which the row shows as 01.
        record.timestamp = new java.util.GregorianCalendar(2026, 0, 2, 3, 4).getTimeInMillis();
        record.source = 1;
        record.success = true;
        record.note = "小明";
        record.moves = 2;
        // With moves 2 and penalty 1, the detail shows the score 2 : 1.
        record.penalty = 1;
        record.comment = "9.87 / DNF / 10.00";
        file.append(record);
        OnlineRecordActivity screen = Robolectric.buildActivity(OnlineRecordActivity.class).setup().get();
        RecyclerView list = screen.findViewById(ResourceIds.onlineRecordList);
        SolveListTest.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Measuring and laying out makes the RecyclerView create its first row view.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals("2026-01-02 03:04", ((TextView) row.findViewById(ResourceIds.onlineRecordDate)).getText().toString());
        assertEquals("加入的房间 胜 胜者：小明 比分 2 : 1 9.87 / DNF / 10.00", rowText(row));

        screen.findViewById(ResourceIds.onlineRecordClear).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SolveListTest.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, screen.findViewById(ResourceIds.onlineRecordEmpty).getVisibility());
        assertTrue(file.readAll().isEmpty());
    }

    private static String rowText(View row) {
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{ResourceIds.onlineRecordSource, ResourceIds.onlineRecordResult, ResourceIds.onlineRecordNote,
                ResourceIds.onlineRecordDetail, ResourceIds.onlineRecordComment}) {
            // Joins the five row fields in the listed order with single spaces, skipping the space
            // before the first.
            sb.append(sb.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
        }
        return sb.toString();
    }
}
