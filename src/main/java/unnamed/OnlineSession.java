/*
 * Runs one online room from either side. In host mode (0) a RoomGame drives the match and its
 * frames are sent out over a HostTransport; in member mode (1) a RoomClient talks to one host over
 * a ClientTransport. The transport listener only queues incoming lines. A 250 ms tick on the
 * private worker thread drains them into the protocol object, sends a host PING every 5 s and
 * flushes the protocol outbox to the channel. Protocol events come back through onHostEvent or
 * onClientEvent, which record solve times, save a finished match to matchesFile once, and post
 * callbacks to the main handler. start() must run before anything flows, and after close() posted
 * work is dropped.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 联机会话：把一种协议角色（主机 {@link RoomGame} 或成员 {@link RoomClient}）和一种传输通道
 * （{@link Transport}）粘起来，并把"房间内成绩刷新"（{@link ListenerRegistry.UpdateListener}）翻译成
 * 协议事件；同时持有状态回调（{@link SessionCallback}）、对局结束写入
 * 联机战绩（{@link RecordFile}）。
 *
 * <p>线程：对外的控制方法把工作 {@code post} 到私有 {@link HandlerThread}，与收包线程分开；
 * 回调经 {@link Handler} 派发。
 */
public final class OnlineSession {
    /** 主机（0）还是成员（1）。 */
    public final int mode;
    /**
     * "host" for a host session and "client" for a member; the host also uses it as the sender
     * name when it injects its own abandon message into RoomGame.
     */
    public final String name;
    public final String nickname;
    /**
     * Member sessions always carry 3 here; only createHost uses a cap passed in by the caller.
     */
    public final int maxPlayers;

    /**
     * A HostTransport in host mode and a ClientTransport in member mode; both are driven only
     * through the Transport interface.
     */
    public final Transport channel;
    /** mode=主机 */
    public final RoomGame hostSession;
    /** mode=成员 */
    public final RoomClient clientSession;
    /**
     * Set only for a host, where it advertises localId and port; it is null for a member, so each
     * use checks for null first.
     */
    public final LanDiscovery lanDiscovery;

    /**
     * Null when no Context was given; saveMatchResult then marks the result as saved without
     * writing anything.
     */
    public final File matchesFile;
    /** 收包线程只把（连接 key, 字符串）塞这里，工作线程统一解析，避免在收包线程做协议工作。 */
    public final ConcurrentLinkedQueue<String[]> pendingLines = new ConcurrentLinkedQueue<String[]>();

    /**
     * Time source for the PING spacing, for the solve clock started in resetCounters, and for
     * progress elapsed times.
     */
    public final Clock clock;

    public final Handler mainHandler;
    public final HandlerThread workerThread;
    public final Handler workHandler;

    /**
     * Volatile because it is set from outside and read on the worker and main threads; some paths
     * capture it before posting, others read it again inside run(), so a callback cleared in
     * between is skipped there.
     */
    public volatile SessionCallback callback;

    /**
     * For a host this is a freshly generated peer id; for a member it is the normalized clientId,
     * which onConnected sends in its hello.
     */
    public volatile String localId;
    /**
     * Null for a host; a member stores here the host address it connects to, which getAddress and
     * onDisconnected report back.
     */
    public volatile String roomId;
    public volatile int port;

    /**
     * Set once by close(); the tick, postToWorker and each posted control runnable check it before
     * touching the protocol objects.
     */
    public volatile boolean closed;

    /** 主机上次发送 PING 的时间。 */
    public long lastTickMillis;
    /**
     * One entry per recorded solve in this match, in order. Each entry holds the local player's
     * time in ms, or 0 when there was no local player; formatSolveTimes renders the list and it is
     * cleared when round 1 starts.
     */
    public final List<Integer> solveTimes = new ArrayList<>();
    /**
     * Start of the current solve clock, set by resetCounters; PeerEventListener treats 0 as never
     * started and then reports an elapsed time of 0.
     */
    public long startMillis;
    /**
     * Smart-cube updates seen during phase 3 since the last reset; lastSolveCount holds the value
     * at the last progress report.
     */
    public int solveCount;
    public int lastSolveCount;
    /**
     * Makes saveMatchResult write a finished match at most once; clearSaved resets it when a new
     * match reaches round 1.
     */
    public boolean resultSaved = false;

    public OnlineSession(int mode, String name, String nickname, int maxPlayers,
                          Transport channel,
                          RoomGame hostSession, RoomClient clientSession,
                          String localId,
                          LanDiscovery lanDiscovery,
                          String roomId, int port, Context context) {
        this.mode = mode;
        this.name = name;
        this.nickname = nickname;
        this.maxPlayers = maxPlayers;
        this.channel = channel;
        this.hostSession = hostSession;
        this.clientSession = clientSession;
        this.localId = localId;
        this.lanDiscovery = lanDiscovery;
        this.roomId = roomId;
        this.port = port;
        this.clock = Clock.SYSTEM;
        this.mainHandler = AppExecutor.getMainHandler();
        this.workerThread = AppExecutor.newHandlerThread("online-session");
        // The work Handler runs on the worker looper, so control work and the tick run neither on
        // the main thread nor on the transport's receive thread.
        this.workHandler = new Handler(workerThread.getLooper());
        // Zero lets the first host tick send a PING at once whenever the clock reads 5000 ms or
        // more.
        this.lastTickMillis = 0L;
        // Without a Context there is no file, and match results are not persisted.
        this.matchesFile = context == null ? null : new File(context.getFilesDir(), "normero_online_matches.json");
    }

    public static OnlineSession createHost(Context context, String nickname, int maxPlayers, int port) throws IOException {
        HostTransport channel = new HostTransport(port);
        String localPeerId = PeerIds.generate();
        // A maxPlayers of zero or below falls back to 3. It is the session's player cap; RoomGame
        // gets its default round count. The lobby's 套内模式 passes 1, which is the room's mode 1.
        int cap = maxPlayers > 0 ? maxPlayers : 3;
        RoomGame hostSession = new RoomGame(localPeerId, "host", trimNickname(nickname), 0, Clock.SYSTEM);
        hostSession.state.mode = cap == 1 ? 1 : 0;
        LanDiscovery discovery = new LanDiscovery(context);
        // Mode 0 marks a host. roomId stays null, and the stored port is the one channel.getPort()
        // reports, not the requested one.
        return new OnlineSession(0, "host", trimNickname(nickname), cap,
                channel, hostSession, null, localPeerId, discovery, null, channel.getPort(), context);
    }

    public static OnlineSession createClient(Context context, String nickname, String address, int port, String clientId) {
        ClientTransport channel = new ClientTransport(address, port);
        RoomClient clientSession = new RoomClient("client", trimNickname(nickname), Clock.SYSTEM);
        // A member connects to a single host at address:port. The address doubles as roomId, the
        // player cap is fixed at 3, and there is no LAN discovery.
        return new OnlineSession(1, "client", trimNickname(nickname), 3, channel, null,
                clientSession, PeerIds.normalize(clientId), null, address, port, context);
    }

    public static String trimNickname(String nickname) {
        // Null or blank names become 玩家. Otherwise the trimmed name is cut to 12 UTF-16 chars; for
        // example, "  cubing-club-member " becomes "cubing-club-".
        if (nickname == null || nickname.trim().isEmpty()) {
            return "玩家";
        }
        String value = nickname.trim();
        return value.length() > 12 ? value.substring(0, 12) : value;
    }

    public void setCallback(SessionCallback callback) { this.callback = callback; }

    public String getRoomId() { return roomId; }
    public int getPort() { return port; }
    public String getLocalId() { return localId; }

    public boolean isHost() { return mode == 0; }

    public boolean isActive() {
        // A closed session, or a room still in phase 0, counts as inactive.
        if (closed) {
            return false;
        }
        RoomState state = currentState();
        return state != null && state.phase != 0;
    }

    public boolean isClosed() { return closed; }

    /** 同步撑一次状态并通知回调；不调 tick。 */
    public void refreshState() {
        notifyState();
        RoomState state = currentState();
        if (state == null) {
            return;
        }
        // In phase 1 with a non-empty scramble, onRoundStarted is sent again with the current
        // scramble, facelet and round, just as the round-start events do.
        if (state.phase == 1
                && state.scramble != null && state.scramble.length() > 0) {
            final String scramble = state.scramble;
            final String facelet = state.face;
            final int round = state.round;
            final SessionCallback cb = callback;
            if (cb != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onRoundStarted(scramble, facelet, round);
                    }
                });
            }
        }
        // In phases 2 and 3 the solve clock and the update counters restart from now.
        if (state.phase == 2 || state.phase == 3) {
            resetCounters();
        }
    }

    public String getAddress() {
        // A host reports its local IPv4 address plus its listening port as ip:port; a member
        // reports the host address and port it was given. Either side returns an empty string when
        // a part is missing or the port is 0 or less.
        if (mode == 0) {
            String ip = LanDiscovery.localIpv4Address();
            if (ip != null && ip.length() > 0 && port > 0) {
                return new StringBuilder(ip).append(":").append(port).toString();
            }
            return "";
        }
        if (roomId != null && roomId.length() > 0 && port > 0) {
            return roomId + ":" + port;
        }
        return "";
    }

    // ===== 工作线程驱动 =====

    public void start() {
        // A closed session cannot be restarted. Protocol and channel listeners are attached before
        // channel.start(), so no line or event arrives without a handler; the tick loop is then
        // posted once and reschedules itself.
        if (closed) {
            return;
        }
        if (mode == 0) {
            hostSession.setListener(hostListener);
            if (lanDiscovery != null) {
                lanDiscovery.setListener(lanListener);
                // Only the host advertises itself on the LAN, under its peer id and port.
                lanDiscovery.registerService(localId, port);
            }
        } else {
            clientSession.setListener(clientListener);
        }
        channel.setListener(channelListener);
        channel.start();
        // One PeerEventListener receives both smart-cube updates and the finish signal; close()
        // removes both registrations.
        ListenerRegistry.addUpdateListener(peerListener);
        ListenerRegistry.addFinishListener(peerListener);
        workHandler.post(tickTask);
    }

    // ==== 生命周期 ====

    public void close() {
        // A second close returns at once.
        if (closed) {
            return;
        }
        // Set first, so queued runnables and the tick loop stop touching the protocol objects from
        // here on.
        closed = true;

        // 尽力发送 LEAVE / 释放主机资源 (失败不影响网络会话释放)
        try {
            if (mode == 0 && hostSession != null) {
                hostSession.reset();
                // The reset frames go out before the channel closes below.
                broadcastToPeers();
            } else if (clientSession != null) {
                clientSession.sendLeave();
                // The client's LEAVE is queued on the channel before it closes below, so it still
                // goes out.
                sendClientMessages();
            }
        } catch (Throwable t) {
            Log.w("OnlineSession", "leave notify failed", t);
        }

        // Listeners are removed only after the goodbye frames are queued, and discovery is torn
        // down before the channel.
        ListenerRegistry.removeUpdateListener(peerListener);
        ListenerRegistry.removeFinishListener(peerListener);
        LanDiscovery discovery = lanDiscovery;
        if (discovery != null) {
            discovery.unregisterService();
            discovery.stopDiscovery();
        }
        channel.close();

        // Pending ticks and control runnables are dropped; quitSafely then lets messages already
        // due run before the looper stops.
        workHandler.removeCallbacksAndMessages(null);
        workerThread.quitSafely();

        SessionHolder.releaseSession(this);
    }

    public void setReady(final boolean ready) {
        postToWorker(new Runnable() {
            @Override public void run() {
                if (closed) return;
                // On a host RoomGame applies the change and its outbox goes out on the next tick;
                // on a member the frame is flushed right away. sendFinish and scrambleDone split
                // the same way.
                if (mode == 0) hostSession.setReady(ready);
                else { clientSession.sendReady(ready); sendClientMessages(); }
            }
        });
    }

    public void sendFinish(final int timeMs, final int moves, final String facelet) {
        postToWorker(new Runnable() {
            @Override public void run() {
                if (closed) return;
                if (mode == 0) hostSession.finishSelf(timeMs, moves, facelet);
                else { clientSession.sendFinish(timeMs, moves, facelet); sendClientMessages(); }
            }
        });
    }

    public void scrambleDone() {
        postToWorker(new Runnable() {
            @Override public void run() {
                if (closed) return;
                if (mode == 0) hostSession.onScrambleDone();
                else { clientSession.sendScrambleDone(0); sendClientMessages(); }
            }
        });
    }

    public void abandon(final String reason) {
        postToWorker(new Runnable() {
            @Override public void run() {
                if (closed) return;
                // The host injects an abandon message under its own name, then ticks and
                // broadcasts at once instead of waiting for the next tick. A null reason becomes
                // cube_lost only on this host path; a member passes the reason on unchanged.
                if (mode == 0) {
                    Map<String, Object> msg = JsonCodec.singleTextMap("abandon");
                    msg.put("reason", reason != null ? reason : "cube_lost");
                    hostSession.handleMessage(name, msg);
                    hostSession.tick();
                    broadcastToPeers();
                } else {
                    clientSession.sendAbandon(reason);
                    sendClientMessages();
                }
            }
        });
    }

    // ===== 传输桥接 =====

    /** 把成员待发协议帧整批经 {@link #channel}发出（成员端）。 */
    public final void sendClientMessages() {
        // Member-only, because clientSession is null on a host; lines go out in outbox order.
        List<String> lines = clientSession.drainOutbox();
        for (int i = 0; i < lines.size(); i++) {
            channel.send(null, lines.get(i));
        }
    }

    /** 把主机待发协议帧整批发给收件的 client，无收件人的广播给各个 client（主机端）；发给本机的跳过。 */
    public final void broadcastToPeers() {
        // Host-only. Each payload is serialized with JsonCodec, and null messages or null payloads
        // are skipped.
        List<RoomGame.Message> messages = hostSession.drainOutbox();
        String localId = hostSession.getState().localId;
        for (int i = 0; i < messages.size(); i++) {
            RoomGame.Message message = messages.get(i);
            if (message == null || message.payload == null) continue;
            if (message.sessionId != null && message.sessionId.equals(localId)) continue;
            channel.send(message.sessionId, JsonCodec.toJson(message.payload));
        }
    }

    // ===== 传输桥接 end =====

    public void resetCounters() {
        // Starts the solve clock now and zeroes both counters; it runs on the reset events and
        // from refreshState.
        startMillis = clock.now();
        lastSolveCount = 0;
        solveCount = 0;
    }

    // ===== 回调链 =====

    public final void notifyState() {
        // Nothing is posted without a callback. The RoomState reference itself goes to
        // onRoomChanged, while the scalars below are read now; ready is false when there is no
        // local player.
        final SessionCallback cb = callback;
        if (cb == null) return;
        final RoomState state = currentState();
        // Values are copied on the calling thread before the post.
        final int type = state.mode;
        final int round = state.round;
        final int rounds = state.rounds;
        final int own = state.selfScore;
        final int opponent = state.opponentScore;
        final boolean ready = state.self() != null && state.self().ready;
        // onRoomChanged always runs before onState for the same snapshot.
        mainHandler.post(new Runnable() {
            @Override public void run() {
                cb.onRoomChanged(state);
                cb.onState(type, round, rounds, own, opponent, ready);
            }
        });
    }

    public final void notifyMessage(final String msg) {
        // Informational text from the transport and protocol message events are all delivered
        // through onError.
        final SessionCallback cb = callback;
        if (cb == null) return;
        mainHandler.post(new Runnable() {
            @Override public void run() { cb.onError(msg); }
        });
    }

    public final void postUi(Runnable r) {
        // A null runnable is ignored; unlike postToWorker, this method does not check closed.
        if (r != null) {
            mainHandler.post(r);
        }
    }

    public RoomState currentState() {
        // Reads from whichever protocol object matches mode; the other one is null.
        return mode == 0 ? hostSession.getState() : clientSession.getState();
    }

    // ====== 战绩 / 工具 =======

    public final void saveMatchResult() {
        // Runs only for a finished match and only once. resultSaved is set before the file check,
        // so a session without a file also stops trying.
        if (resultSaved) {
            return;
        }
        RoomState state = currentState();
        if (state == null || !state.finished) {
            return;
        }
        resultSaved = true;
        if (matchesFile == null) {
            return;
        }
        // Any failure is only logged; resultSaved is already true, so the record is not retried.
        try {
            RecordFile.Record entry = new RecordFile.Record();
            entry.timestamp = System.currentTimeMillis();
            // The winner's name goes into note, or an empty string when winner() returns null.
            // success means the winner is the local player, and the scores go into moves and
            // penalty: selfScore 3 and opponentScore 1 give moves 3 and penalty 1.
            RoomState.PlayerState winner = state.winner();
            entry.note = winner == null ? "" : winner.name;
            entry.source = mode;
            entry.success = winner != null && winner.id.equals(state.localId);
            entry.moves = state.selfScore;
            entry.penalty = state.opponentScore;
            entry.comment = formatSolveTimes();
            new RecordFile(matchesFile).append(entry);
        } catch (Throwable t) {
            Log.w("OnlineSession", "写入联机战绩失败", t);
        }
    }

    public final void clearSaved() {
        // Called when round 1 starts, so a new match gets a fresh time list and can be saved
        // again.
        resultSaved = false;
        solveTimes.clear();
    }

    public final String formatSolveTimes() {
        // Times are in ms and are shown as seconds with two decimals; 0 or negative values show as
        // DNF. For example, [12340, 0, 9870] gives "12.34 / DNF / 9.87", and Locale.US keeps the
        // decimal point a dot.
        if (solveTimes.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < solveTimes.size(); i++) {
            if (i > 0) {
                sb.append(" / ");
            }
            int value = solveTimes.get(i);
            if (value <= 0) {
                sb.append("DNF");
            } else {
                sb.append(String.format(Locale.US, "%.2f", value / 1000.0));
            }
        }
        return sb.toString();
    }

    public final void recordSolveTime() {
        // Does nothing without a state, and adds 0 (later shown as DNF) when there is no local
        // player.
        RoomState state = currentState();
        if (state == null) return;
        RoomState.PlayerState self = state.self();
        solveTimes.add(self == null ? 0 : self.time);
    }

    public final void postToWorker(Runnable r) {
        // Drops the work once closed, so nothing is queued on a looper that is quitting.
        if (closed) return;
        workHandler.post(r);
    }

    // ===== 成绩刷新 → 进度上报；不在阶段 3 时复位计数 =====

    public final PeerEventListener peerListener =
            new PeerEventListener(this);

    // ===== 局域网发现回调 =====

    public final LanDiscovery.Callback lanListener = new LanDiscovery.Callback() {
        // Discovery callbacks are only logged; resolved services and discovery stops are ignored.
        @Override public void onRegistered(String n, int p) {
            Log.i("OnlineSession", "lan service registered: " + n + ":" + p);
        }
        @Override public void onDiscoveryStopped(String t) {}
        @Override public void onResolved(LanDiscovery.ServiceEntry i) {}
        @Override public void onError(String msg) {
            Log.w("OnlineSession", "lan discovery: " + msg);
        }
    };

    // ===== 工作线程 tick =====

    public final Runnable tickTask = new Runnable() {
        // Each run parses the queued lines first and then pushes outgoing frames. Exceptions are
        // logged and the loop goes on; it stops rescheduling once closed.
        @Override
        public void run() {
            if (closed) return;
            try {
                drainLines();
                if (mode == 0) {
                    // 主机每 5s 发一次 PING
                    long now = clock.now();
                    // For example, with the last PING at 10000, a tick at 14900 sends nothing; the
                    // tick at 15000 sends one and moves lastTickMillis to 15000.
                    if (now - lastTickMillis >= 5_000L) {
                        lastTickMillis = now;
                        hostSession.sendPing();
                    }
                    // The host ticks before flushing, so frames queued during the tick go out in
                    // the same pass.
                    hostSession.tick();
                    broadcastToPeers();
                } else {
                    // A member only flushes here; frames queued by handleJson in drainLines go out
                    // in this pass.
                    sendClientMessages();
                }
            } catch (Throwable t) {
                Log.w("OnlineSession", "tick failed", t);
            }
            if (!closed) {
                workHandler.postDelayed(this, 250L);
            }
        }
    };

    public final void drainLines() {
        // Each entry is {connection key, line}; the member ignores the key. A line that throws is
        // logged and dropped, and the rest of the queue is still processed.
        String[] entry;
        while ((entry = pendingLines.poll()) != null) {
            String line = entry[1];
            try {
                if (mode == 0) {
                    // 每条连接是一个对端，它的 key 就是对端 id；各行归到发出它的连接名下
                    hostSession.handleJson(entry[0], line);
                } else {
                    clientSession.handleJson(line);
                }
            } catch (Throwable t) {
                Log.w("OnlineSession", "bad line dropped: " + line, t);
            }
        }
    }

    // ===== 监听回调 =====

    public final Transport.Listener channelListener = new Transport.Listener() {
        // The queue is FIFO, so lines are parsed in the order they were received.
        @Override public void onLine(String from, String line) { pendingLines.offer(new String[] {from, line}); }
        @Override public void onInfo(final String info) { notifyMessage(info); }
        @Override public void onDisconnected(final String reason) {
            // A host only shows the reason text; a member not yet welcomed gets onDisconnected
            // with the host address and its own id.
            notifyMessage("连接已断开：" + reason);
            // 成员端：主机那头没了，房间随之关闭（加入过时为 onRoomClosed）。
            if (mode == 1) postUi(new Runnable() {
                @Override public void run() {
                    SessionCallback cb = callback;
                    if (cb == null) return;
                    if (clientSession.welcomed) cb.onRoomClosed(0);
                    else cb.onDisconnected(roomId, localId, 0);
                }
            });
        }
        @Override public void onConnected() {
            final int localMode = mode;
            if (localMode == 1) {
                // On connect a member sends its hello with localId and flushes it at once rather
                // than waiting for the tick; both sides then push the current room state to the
                // UI.
                clientSession.sendHello(localId);
                sendClientMessages();
                postUi(new Runnable() {
                    @Override public void run() {
                        SessionCallback cb = callback;
                        if (cb != null) {
                            cb.onRoomChanged(currentState());
                        }
                    }
                });
                return;
            }
            postUi(new Runnable() {
                @Override public void run() {
                    SessionCallback cb = callback;
                    if (cb != null) {
                        cb.onRoomChanged(currentState());
                    }
                }
            });
        }
    };

    /**
     * Host protocol events are forwarded unchanged to onHostEvent.
     */
    public final RoomGame.Listener hostListener = new RoomGame.Listener() {
        @Override
        public void onEvent(int eventType, Object payload) {
            onHostEvent(eventType, payload);
        }
    };

    /**
     * Member protocol events are forwarded unchanged to onClientEvent.
     */
    public final RoomClient.Listener clientListener = new RoomClient.Listener() {
        @Override
        public void onEvent(int eventType, Object payload) {
            onClientEvent(eventType, payload);
        }
    };

    /** 成员端协议事件。 */
    public final void onClientEvent(int eventType, Object payload) {
        // Member codes are handled as 2 round start, 3 countdown, 4 counter reset, 5 solve
        // recorded, 6 match finished, 7 text message and 9 player update; any other code only
        // refreshes the state. Most of them sit one below the matching host code.
        switch (eventType) {
            case 2: {
                // 新一局：round 为 1 时清空已记录的成绩
                final RoomState state = currentState();
                // Round 1 means a new match, so the time list and the saved flag are reset before
                // the UI hears of it.
                if (state.round == 1) {
                    clearSaved();
                }
                postUi(new Runnable() {
                    @Override public void run() {
                        SessionCallback cb = callback;
                        if (cb != null) {
                            cb.onRoundStarted(state.scramble, state.face, state.round);
                        }
                    }
                });
                break;
            }
            case 3: {
                // Countdown length in ms, or 3000 when the payload is not an Integer.
                final int delay = (payload instanceof Integer) ? (Integer) payload : 3000;
                postUi(new Runnable() {
                    @Override public void run() {
                        SessionCallback cb = callback;
                        if (cb != null) {
                            cb.onCountdown(delay);
                        }
                    }
                });
                break;
            }
            case 4:
                resetCounters();
                break;
            case 5: {
                final RoomState state = currentState();
                // The solve time is recorded before the UI is told, so a later saveMatchResult
                // includes it.
                recordSolveTime();
                postUi(new Runnable() {
                    @Override public void run() {
                        SessionCallback cb = callback;
                        if (cb != null) {
                            cb.onSolveRecorded(state);
                        }
                    }
                });
                break;
            }
            case 6: {
                final RoomState state = currentState();
                // Saved before the UI callback; saveMatchResult itself skips a match that is
                // unfinished or already saved.
                saveMatchResult();
                postUi(new Runnable() {
                    @Override public void run() {
                        SessionCallback cb = callback;
                        if (cb != null) {
                            cb.onMatchFinished(state);
                        }
                    }
                });
                break;
            }
            case 7:
                notifyMessage(payload == null ? "" : String.valueOf(payload));
                break;
            case 9: {
                // Only a PlayerState payload reaches the UI; any other payload is ignored.
                final RoomState.PlayerState peer = (payload instanceof RoomState.PlayerState)
                        ? (RoomState.PlayerState) payload : null;
                if (peer != null) {
                    postUi(new Runnable() {
                        @Override public void run() {
                            SessionCallback cb = callback;
                            if (cb != null) cb.onPlayerUpdated(peer);
                        }
                    });
                }
                break;
            }
            default:
                break;
        }
        // Every event, handled or not, ends with a full state push.
        notifyState();
    }

    /** 主机端协议事件。 */
    public final void onHostEvent(int eventType, Object payload) {
        // Host codes are handled as 2 and 8 generate and begin a new scramble, 3 round start, 4
        // countdown, 5 counter reset, 6 solve recorded, 7 match finished and 9 text message;
        // others only refresh the state.
        switch (eventType) {
            case 2:
                sendFacelet();
                break;
            case 3: {
                // 新一局：round 为 1 时清空已记录的成绩
                final RoomState state = currentState();
                if (state.round == 1) {
                    clearSaved();
                }
                postUi(new Runnable() {
                    @Override public void run() {
                        SessionCallback cb = callback;
                        if (cb != null) {
                            cb.onRoundStarted(state.scramble, state.face, state.round);
                        }
                    }
                });
                break;
            }
            case 4: {
                final int delay = (payload instanceof Integer) ? (Integer) payload : 3000;
                postUi(new Runnable() {
                    @Override public void run() {
                        SessionCallback cb = callback;
                        if (cb != null) {
                            cb.onCountdown(delay);
                        }
                    }
                });
                break;
            }
            case 5:
                resetCounters();
                break;
            case 6: {
                final RoomState state = currentState();
                recordSolveTime();
                postUi(new Runnable() {
                    @Override public void run() {
                        SessionCallback cb = callback;
                        if (cb != null) {
                            cb.onSolveRecorded(state);
                        }
                    }
                });
                break;
            }
            case 7: {
                final RoomState state = currentState();
                saveMatchResult();
                postUi(new Runnable() {
                    @Override public void run() {
                        SessionCallback cb = callback;
                        if (cb != null) {
                            cb.onMatchFinished(state);
                        }
                    }
                });
                break;
            }
            case 8:
                sendFacelet();
                break;
            case 9:
                notifyMessage(payload == null ? "" : String.valueOf(payload));
                break;
            default:
                break;
        }
        notifyState();
    }

    public final void sendFacelet() {
        // Skipped once closed. A random scramble is turned into a facelet string; if that fails,
        // the scramble is still begun with an empty facelet.
        if (closed) return;
        String scramble = CubeScrambleGenerator.createScramble();
        String facelet;
        try {
            facelet = FaceletBuilder.fromScramble(scramble);
        } catch (Throwable t) {
            Log.w("OnlineSession", "facelet build failed", t);
            facelet = "";
        }
        hostSession.beginScramble(scramble, facelet);
    }
}
