package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Host-side room logic for a multi-player solving match. Pure logic, no Android
 * dependency. Inbound messages go through {@link #handleJson} / {@link #handleMessage},
 * outbound frames are queued as (sessionId -> map) pairs and taken with
 * {@link #drainOutbox}, and UI events are delivered to the listener.
 *
 * Room stage codes: 0 lobby, 1 scrambling, 2 countdown, 3 solving, 4 round end,
 * 5 match end. Player phase codes: 0 lobby, 1 scrambling, 2 ready, 3 solving,
 * 4 finished.
 */
public final class RoomGame {

    /** Outbound frame: target session (null = broadcast) and its JSON body. */
    public static final class Message {
        public final String sessionId;
        public final Map payload;
        public Message(String sessionId, Map payload) {
            this.sessionId = sessionId;
            this.payload = payload;
        }
    }

    /**
     * Receives UI events: 1 refresh, 2 all ready (host may start), 3 scramble
     * sent (round number), 4 countdown (ms), 5 round started (round number),
     * 6 round end (ranked rows), 7 match end (rows), 8 next round due (round
     * number), 9 error text.
     */
    public interface Listener {
        void onEvent(int code, Object value);
    }

    public final RoomState state = new RoomState();
    public final List outbox = new ArrayList();
    public final Clock clock;
    public final Map lastSeen = new LinkedHashMap(); // playerId -> last contact time
    public long nextTick = 0;                        // when the next round is due after a round end

    public Listener listener;

    /**
     * Rounds defaults to 3 when not positive; a null clock falls back to
     * Clock.SYSTEM.
     */
    public RoomGame(String roomId, String myId, String myName, int rounds, Clock clock) {
        this.clock = clock != null ? clock : Clock.SYSTEM;
        state.roomId = roomId != null ? roomId : "";
        state.hostId = myId != null ? myId : "";
        state.localId = state.hostId;
        int r = rounds > 0 ? rounds : 3;
        state.rounds = r;
        state.format = JsonCodec.clampToBit(r);
        state.phase = 0;
        // The host is always the first player added, before any guest.
        RoomState.PlayerState me = new RoomState.PlayerState(state.hostId, myName != null && !myName.isEmpty() ? myName : "房主");
        state.players.add(me);
        // The host gets a lastSeen entry too, but pruneStale never evicts the host.
        lastSeen.put(me.id, this.clock.now());
    }

    public void setListener(Listener l) { listener = l; }

    /** Host ready toggle (host-only). */
    public void setReady(boolean ready) {
        RoomState.PlayerState host = state.findPlayer(state.hostId);
        if (host == null) return;
        host.ready = ready;
        broadcastPlayer(host);
        notifyListener(1, null);
        startIfReady();
    }

    /** Host: open a round with a shared (scr, face). */
    public void beginScramble(String scr, String face) {
        // A new round may open from the lobby or after a round end, never mid-round or after the
        // match ends.
        if (state.phase != 0 && state.phase != 4) {
            notifyListener(9, "当前阶段不能开局");
            return;
        }
        // round is 1-based: the first call moves it from 0 to 1.
        state.round = state.round + 1;
        state.scramble = scr != null ? scr : "";
        state.face = face != null ? face : "";
        state.phase = 1;
        state.deadline = 0;
        // Clearing nextTick cancels a pending next-round announcement if the host starts early.
        nextTick = 0;
        for (int i = 0; i < state.players.size(); i++) {
            RoomState.PlayerState p = (RoomState.PlayerState) state.players.get(i);
            p.resetRound();
            // Inactive players are reset but stay out of scrambling, so they do not block the
            // countdown.
            if (p.connected) p.phase = 1;
        }
        Map msg = JsonCodec.singleTextMap("scramble");
        msg.put("round", state.round);
        msg.put("scr", state.scramble);
        msg.put("face", state.face);
        broadcast(msg);
        notifyListener(3, state.round);
        notifyListener(1, null);
    }

    /** Timer tick. Returns true if any player state changed. */
    public boolean tick() {
        long now = clock.now();
        boolean changed = false;
        // scramble countdown elapsed → round starts
        if (state.phase == 2 && state.deadline > 0 && now >= state.deadline) {
            startRound(now);
            changed = true;
        }
        if (state.phase == 3 && state.deadline > 0 && now >= state.deadline) {
            timeoutUnfinished();
            changed = true;
        }
        // after the round result, announce the next round when due; then
        // liveness — prune guests silent > 20s.
        if (state.phase == 4 && nextTick > 0 && now >= nextTick) {
            // Cleared before notifying so the event fires once per round end.
            nextTick = 0;
            notifyListener(8, state.round + 1);
        }
        changed = changed | pruneStale(now);
        return changed;
    }

    private static final long PING_TIMEOUT_MS = 20000;

    /** Evict guests silent for > 20s — mark non-host inactive + 广播. */
    public final boolean pruneStale(long now) {
        boolean changed = false;
        // Iterates over a copy of the keys because the loop removes entries from lastSeen.
        java.util.List ids = new java.util.ArrayList(lastSeen.keySet());
        for (int i = 0; i < ids.size(); i++) {
            String id = (String) ids.get(i);
            if (state.hostId.equals(id)) continue; // host 不被自己移除
            Long t = (Long) lastSeen.get(id);
            // A missing timestamp is skipped rather than evicted; exactly 20000 ms of silence is
            // still alive, 20001 ms is not.
            if (t == null || now - t.longValue() <= PING_TIMEOUT_MS) continue;
            RoomState.PlayerState p = state.findPlayer(id);
            // Already-inactive players are left alone, so each eviction is broadcast once; their
            // lastSeen entry was removed when they went inactive.
            if (p == null || !p.connected) continue;
            p.connected = false;
            lastSeen.remove(id);
            broadcastPlayer(p); // 广播 player_update{active:false}
            changed = true;
            startCountdown();
            // 进行中也不阻塞收束判定.
            if (state.phase == 3 && p.phase != 4) {
                p.phase = 4;
                p.time = 0;
                p.ok = false;
                p.reason = "timeout_ping";
                if (state.allDone()) finishRound();
            }
        }
        return changed;
    }

    /** Drain outbox; the caller sends the queued frames. */
    public java.util.List drainOutbox() {
        // Returns a copy and empties the queue, so frames queued while the caller sends go into
        // the next drain.
        java.util.List out = new java.util.ArrayList(outbox);
        outbox.clear();
        return out;
    }

    // -------------------------- inbound protocol --------------------------
    /** Parses a JSON frame and dispatches it; malformed JSON answers bad_json. */
    public void handleJson(String sessionId, String json) {
        if (json == null) return;
        Map msg;
        try {
            msg = JsonCodec.parseMap(json);
        } catch (IllegalArgumentException e) {
            // The error goes back only to the sender; the message is dropped and the liveness time
            // is not updated.
            sendError(sessionId, "bad_json"); // drop and continue
            return;
        }
        handleMessage(sessionId, msg);
    }

    /**
     * Handle one client message identified by playerId; any inbound message
     * counts as liveness.
     */
    public void handleMessage(String playerId, Map msg) {
        if (playerId == null || playerId.isEmpty() || msg == null) return;
        // Recorded before the type is known, so even unknown or rejected messages (including
        // bad_room) keep a session alive.
        lastSeen.put(playerId, clock.now()); // any inbound = liveness
        String type = JsonCodec.getText(msg);
        if ("hello".equals(type)) {
            if (!matchesRoom(msg)) {
                sendError(playerId, "bad_room");
                return;
            }
            touchPlayer(playerId, JsonValues.getString(msg, "name", ""));
            sendTo(playerId, welcomeMap(playerId));
            broadcast(roomStateMap());
            resendScramble(playerId);
            notifyListener(1, null);
            return;
        }
        if ("join".equals(type)) {
            touchPlayer(playerId, "");
            sendTo(playerId, welcomeMap(playerId));
            broadcast(roomStateMap());
            resendScramble(playerId);
            notifyListener(1, null);
            return;
        }
        // ready
        if ("ready".equals(type)) {
            // touchPlayer creates the player if unknown and marks it active, so any message type
            // can add a player to the room, even without a hello.
            RoomState.PlayerState p = touchPlayer(playerId, "");
            p.ready = JsonValues.getBoolean(msg, "ready", false);
            broadcastPlayer(p);
            notifyListener(1, null);
            startIfReady();
            return;
        }
        // scramble_done -> 3s countdown once everyone is ready
        if ("scramble_done".equals(type)) {
            RoomState.PlayerState p = touchPlayer(playerId, "");
            p.phase = 2;
            broadcastPlayer(p);
            notifyListener(1, null);
            startCountdown();
            return;
        }
        // progress -> broadcast; not counted as final score
        if ("progress".equals(type)) {
            RoomState.PlayerState p = touchPlayer(playerId, "");
            String phase = JsonValues.getString(msg, "phase", "");
            // Unknown or missing phase names map to code 0 (lobby), so a malformed progress frame
            // can move a player out of solving.
            p.phase = phaseCode(phase);
            // Missing mv or el fields keep the previous values rather than resetting to zero.
            p.moves = JsonValues.getInt(msg, "mv", p.moves);
            p.elapsed = JsonValues.getLong(msg, "el", p.elapsed);
            Map progress = JsonCodec.singleTextMap("peer_progress");
            progress.put("id", p.id);
            progress.put("phase", JsonValues.getString(msg, "phase", ""));
            progress.put("mv", p.moves);
            progress.put("el", p.elapsed);
            broadcast(progress);
            notifyListener(1, null);
            return;
        }
        // finish is candidate-only; host verifies and settles
        if ("finish".equals(type)) {
            touchPlayer(playerId, "");
            // "face" holds the client's cube after the solve: the facelets SolveCheck checks.
            finishSolve(playerId, JsonValues.getInt(msg, "time", 0),
                    JsonValues.getInt(msg, "moves", 0), JsonValues.getString(msg, "face", ""));
            return;
        }
        if ("pong".equals(type)) return; // playerId liveness已在入口记录
        // abandon: 主动认负 — 记 DNF.
        if ("abandon".equals(type)) {
            RoomState.PlayerState p = touchPlayer(playerId, "");
            // A player already finished keeps the earlier result; a second abandon changes nothing
            // and broadcasts nothing.
            if (p.phase != 4) {
                p.phase = 4;
                p.time = 0;
                p.ok = false;
                p.reason = JsonValues.getString(msg, "reason", "cube_lost");
                broadcastPlayer(p);
                notifyListener(1, null);
                if (state.allDone()) finishRound();
            }
            return;
        }
        // leave
        if ("leave".equals(type)) {
            RoomState.PlayerState p = touchPlayer(playerId, "");
            // Leaving marks the player inactive but keeps them in the list, so their wins still
            // count in endMatch.
            p.connected = false;
            broadcastPlayer(p);
            // 离开的选手不阻塞本轮结算.
            if (state.phase == 3 && p.phase != 4) {
                p.phase = 4;
                p.time = 0;
                p.ok = false;
                p.reason = "left";
                if (state.allDone()) finishRound();
            }
            startCountdown();
            notifyListener(1, null);
        }
    }

    public static int phaseCode(String name) {
        if ("scrambling".equals(name)) return 1;
        if ("ready".equals(name)) return 2;
        if ("solving".equals(name)) return 3;
        if ("finished".equals(name)) return 4;
        return 0;
    }

    public final RoomState.PlayerState touchPlayer(String playerId, String name) {
        RoomState.PlayerState existing = state.findPlayer(playerId);
        if (existing == null) {
            // A new player with no name is shown under their id; a later non-empty name replaces
            // it.
            existing = new RoomState.PlayerState(playerId, name != null && !name.isEmpty() ? name : playerId);
            state.players.add(existing);
        } else if (name != null && !name.isEmpty()) {
            existing.name = name;
        }
        existing.connected = true;
        return existing;
    }

    // -------------------------- sending --------------------------
    /** The host's own finish, judged locally like any other. */
    public void finishSelf(int timeMs, int moves, String facelets) {
        finishSolve(state.hostId, timeMs, moves, facelets);
    }

    /** Host ping to all guests. */
    public void sendPing() {
        Map p = JsonCodec.singleTextMap("ping");
        p.put("ts", clock.now());
        broadcast(p);
    }

    /** Local host-player progress update for guests. */
    public void updatePeer(String phaseName, int moves, long elapsedMs) {
        RoomState.PlayerState host = state.findPlayer(state.hostId);
        if (host == null) return;
        host.phase = phaseCode(phaseName);
        host.moves = moves;
        host.elapsed = elapsedMs;
        Map progress = JsonCodec.singleTextMap("peer_progress");
        progress.put("id", host.id);
        progress.put("phase", phaseName);
        progress.put("mv", moves);
        progress.put("el", elapsedMs);
        broadcast(progress);
        notifyListener(1, null);
    }

    /** Local host-player scramble_done path. */
    public void onScrambleDone() {
        RoomState.PlayerState host = state.findPlayer(state.hostId);
        if (host == null) return;
        host.phase = 2;
        broadcastPlayer(host);
        notifyListener(1, null);
        startCountdown();
    }

    // -------------------------- timer --------------------------
    /**
     * Once every active player has finished scrambling, start the 3 s
     * countdown; tick() then starts the round.
     */
    public final void startCountdown() {
        // Only while scrambling; repeated scramble_done reports after the countdown has begun
        // return here without resetting the deadline.
        if (state.phase != 1) return;
        // all active players must have reported scramble_done; inactive ones are skipped.
        for (int i = 0; i < state.players.size(); i++) {
            RoomState.PlayerState p = (RoomState.PlayerState) state.players.get(i);
            // Inactive players are skipped; with no active players at all the countdown starts at
            // once.
            if (p.connected && p.phase != 2) return;
        }
        state.phase = 2;
        int delayMs = 3000;
        // deadline doubles as the countdown end in stage 2 and the solve cap in stage 3; tick()
        // checks it against the stage.
        state.deadline = clock.now() + 3000L;
        Map cd = JsonCodec.singleTextMap("countdown");
        cd.put("round", state.round);
        cd.put("in", delayMs);
        broadcast(cd);
        notifyListener(4, delayMs);
        notifyListener(1, null);
    }

    /** Countdown elapsed: the round starts with a 5-minute deadline. */
    public final void startRound(long now) {
        state.phase = 3;
        // Example: now = 10000 gives a deadline of 310000, after which tick() times out everyone
        // unfinished.
        state.deadline = now + 300000L; // 5 min cap
        for (int i = 0; i < state.players.size(); i++) {
            RoomState.PlayerState p = (RoomState.PlayerState) state.players.get(i);
            // Players who were inactive at round start keep their earlier phase and are never
            // marked as timed out by timeoutUnfinished.
            if (p.connected) {
                p.phase = 3;
                p.elapsed = 0;
                p.time = 0;
                p.ok = false;
                p.reason = "";
            }
        }
        Map start = JsonCodec.singleTextMap("round_start");
        start.put("round", state.round);
        start.put("in", 0);
        broadcast(start);
        notifyListener(5, state.round);
        notifyListener(1, null);
    }

    /**
     * Round deadline reached: active unfinished players are marked as timed
     * out and the round is settled.
     */
    public final void timeoutUnfinished() {
        for (int i = 0; i < state.players.size(); i++) {
            RoomState.PlayerState p = (RoomState.PlayerState) state.players.get(i);
            if (p.connected && p.phase != 4) {
                p.phase = 4;
                p.time = 0;
                p.ok = false;
                p.reason = "timeout";
            }
        }
        finishRound();
    }

    // -------------------------- finish --------------------------
    /**
     * Checks a finish locally (SolveCheck on time, moves and face) and
     * broadcasts the verdict; the round settles once everyone is done.
     */
    public final void finishSolve(String playerId, int timeMs, int moveCount, String facelets) {
        RoomState.PlayerState p = state.findPlayer(playerId);
        // Returns on a second finish for the same player, so the first verdict stands and no
        // duplicate verify_result is sent.
        if (p == null || p.phase == 4) return;
        String reason = CubeValidator.validateSolutionStatus(timeMs, moveCount, facelets);
        boolean ok = "ok".equals(reason);
        p.moves = moveCount;
        // A rejected finish scores 0, which rankedRows treats as halted regardless of the time
        // given.
        p.time = ok ? timeMs : 0;
        p.ok = ok;
        p.reason = ok ? "" : reason;
        p.phase = 4;
        // The player's time and verdict reach the guests' player lists.
        broadcastPlayer(p);
        Map vr = JsonCodec.singleTextMap("verify_result");
        vr.put("id", p.id);
        vr.put("ok", ok);
        vr.put("reason", reason);
        broadcast(vr);
        notifyListener(1, null);
        if (state.allDone()) finishRound();
    }

    /**
     * Settles the round: the fastest valid finisher wins a point; then either
     * the match ends or the next round is scheduled.
     */
    public final void finishRound() {
        java.util.List rows = rankedRows();
        RoomState.ResultRow winner = null;
        for (int i = 0; i < rows.size(); i++) {
            RoomState.ResultRow row = (RoomState.ResultRow) rows.get(i);
            // rows are sorted with valid solves first by ascending time, so the first qualifying
            // row is the fastest; with no valid solve nobody wins the round.
            if (row.time > 0 && row.ok) { winner = row; break; }
        }
        if (winner != null) {
            // Marks only this round's row; the running total lives on the PlayerState.
            winner.points = 1;
            RoomState.PlayerState w = state.findPlayer(winner.id);
            // The new total goes out too: the winner's last player_update still had the old one.
            if (w != null) {
                w.points = w.points + 1;
                broadcastPlayer(w);
            }
        }
        state.standings.clear();
        state.standings.addAll(rows);
        state.phase = 4;
        state.deadline = 0;
        // Must run after the win is added so hostWins and leaderWins include this round before the
        // end check below.
        updateScores();

        Map end = roundEndMap(rows);
        broadcast(end);
        notifyListener(6, rows);
        notifyListener(1, null);

        // 结束条件：某人先到 winsNeeded 或打满局数 → 整局收束；否则 4 秒后下一轮.
        int needed = JsonCodec.ceilHalf(state.rounds);
        // The match can end early once the host or the leader reaches the wins needed for this
        // round count, or once all rounds are played.
        if (Math.max(state.selfScore, state.opponentScore) >= needed || state.round >= state.rounds) {
            endMatch();
        } else {
            // tick() raises event 8 once this time passes; it does not start the next round
            // itself.
            nextTick = clock.now() + 4000L;
        }
    }

    /** 整局收束：按 wins 排出终榜并广播 match_end. */
    public final void endMatch() {
        state.phase = 5;
        state.finished = true;
        state.format = JsonCodec.clampToBit(state.rounds);
        nextTick = 0;
        // Tie: two players tied at the top => winner "" (no winner).
        String champ = "";
        int top = 0;
        boolean tied = false;
        for (int i = 0; i < state.players.size(); i++) {
            RoomState.PlayerState p = (RoomState.PlayerState) state.players.get(i);
            // A later player with strictly more wins clears an earlier tie; equal wins at the
            // current top set tied.
            if (p.points > top) { champ = p.id; top = p.points; tied = false; }
            else if (p.points == top && top > 0) { tied = true; }
        }
        state.winner = tied ? "" : champ;
        java.util.List rows = new java.util.ArrayList();
        for (int i = 0; i < state.players.size(); i++) {
            RoomState.PlayerState p = (RoomState.PlayerState) state.players.get(i);
            RoomState.ResultRow row = new RoomState.ResultRow(p.id, p.name);
            row.points = p.points;
            rows.add(row);
        }
        // Only moves a row past rows with fewer wins, so players with equal wins keep their list
        // order.
        for (int i = 1; i < rows.size(); i++) { // stable insertion, wins desc
            RoomState.ResultRow r = (RoomState.ResultRow) rows.get(i);
            int j = i - 1;
            while (j >= 0 && ((RoomState.ResultRow) rows.get(j)).points < r.points) {
                rows.set(j + 1, rows.get(j));
                j--;
            }
            rows.set(j + 1, r);
        }
        for (int i = 0; i < rows.size(); i++) ((RoomState.ResultRow) rows.get(i)).rank = i + 1;
        state.standings.clear();
        state.standings.addAll(rows);

        Map end = JsonCodec.singleTextMap("match_end");
        end.put("winner", state.winner);
        end.put("rows", toRowMaps(rows));
        end.put("score", scoreList());
        end.put("format", state.format);
        end.put("rounds", state.rounds);
        broadcast(end);
        notifyListener(7, rows);
        notifyListener(1, null);
    }

    // -------------------------- helpers --------------------------
    public static List toRowMaps(java.util.List rows) {
        List out = new ArrayList();
        for (int i = 0; i < rows.size(); i++) out.add(JsonCodec.resultMap((RoomState.ResultRow) rows.get(i)));
        return out;
    }

    /** [host wins, leader wins]. */
    public final List scoreList() {
        List score = new ArrayList(2);
        score.add(Integer.valueOf(state.selfScore));
        score.add(Integer.valueOf(state.opponentScore));
        return score;
    }

    public final void broadcastPlayer(RoomState.PlayerState player) {
        Map msg = JsonCodec.singleTextMap("player_update");
        msg.put("p", JsonCodec.timerStateMap(player));
        broadcast(msg);
    }

    public final Map roomStateMap() {
        Map out = JsonCodec.singleTextMap("room_state");
        out.put("state", state.phase);
        out.put("round", state.round);
        out.put("rounds", state.rounds);
        out.put("format", state.format);
        out.put("score", scoreList());
        out.put("scr", state.scramble);
        out.put("face", state.face);
        out.put("players", playerMaps());
        return out;
    }

    public final void updateScores() {
        RoomState.PlayerState host = state.findPlayer(state.hostId);
        state.selfScore = host == null ? 0 : host.points;
        RoomState.PlayerState leader = state.leader();
        state.opponentScore = leader == null ? 0 : leader.points;
    }

    public final Map roundEndMap(java.util.List rows) {
        Map end = JsonCodec.singleTextMap("round_end");
        end.put("round", state.round);
        end.put("rows", toRowMaps(rows));
        end.put("score", scoreList());
        end.put("format", state.format);
        end.put("rounds", state.rounds);
        return end;
    }

    /** Ranked rows: valid solved finish ranks first (time asc), then halted rows. */
    public final java.util.List rankedRows() {
        java.util.List solved = new java.util.ArrayList();
        java.util.List halted = new java.util.ArrayList();
        for (int i = 0; i < state.players.size(); i++) {
            RoomState.PlayerState p = (RoomState.PlayerState) state.players.get(i);
            RoomState.ResultRow row = new RoomState.ResultRow(p.id, p.name);
            row.time = p.time;
            row.ok = p.ok;
            row.reason = p.reason;
            // A solved finish with a score of 0 ms counts as halted, because a score of 0 also
            // marks a DNF.
            if (p.time > 0 && p.ok) solved.add(row);
            else halted.add(row);
        }
        // stable ascending by time
        for (int i = 1; i < solved.size(); i++) {
            RoomState.ResultRow row = (RoomState.ResultRow) solved.get(i);
            int j = i - 1;
            // Strict comparison keeps equal times in player-list order.
            while (j >= 0 && ((RoomState.ResultRow) solved.get(j)).time > row.time) {
                solved.set(j + 1, solved.get(j));
                j--;
            }
            solved.set(j + 1, row);
        }
        java.util.List rows = new java.util.ArrayList(solved.size() + halted.size());
        rows.addAll(solved);
        rows.addAll(halted);
        for (int i = 0; i < rows.size(); i++) ((RoomState.ResultRow) rows.get(i)).rank = i + 1;
        return rows;
    }

    public final List playerMaps() {
        List players = new ArrayList();
        for (int i = 0; i < state.players.size(); i++) {
            players.add(JsonCodec.timerStateMap((RoomState.PlayerState) state.players.get(i)));
        }
        return players;
    }

    public final boolean matchesRoom(Map msg) {
        String inbound = JsonValues.getString(msg, "room", "");
        // An empty room in the message or an empty local room id accepts any hello; otherwise the
        // room ids are compared case-insensitively.
        return inbound.isEmpty() || state.roomId.isEmpty() || inbound.equalsIgnoreCase(state.roomId);
    }

    public final void sendTo(String sessionId, Map payload) {
        outbox.add(new Message(sessionId, payload));
    }

    public final void broadcast(Map payload) {
        outbox.add(new Message(null, payload));
    }

    public final void sendError(String target, String code) {
        Map err = JsonCodec.singleTextMap("error");
        err.put("code", code);
        err.put("msg", "room error: " + code);
        sendTo(target, err);
    }

    /** Back to the lobby: clears round data and all wins, then broadcasts room_state. */
    public void reset() {
        // Clears scores and wins but keeps the players, including inactive ones.
        state.phase = 0;
        state.round = 0;
        state.scramble = "";
        state.face = "";
        state.deadline = 0;
        state.winner = "";
        state.selfScore = 0;
        state.opponentScore = 0;
        state.finished = false;
        state.standings.clear();
        nextTick = 0;
        for (int i = 0; i < state.players.size(); i++) {
            RoomState.PlayerState p = (RoomState.PlayerState) state.players.get(i);
            p.resetRound();
            p.ready = false;
            p.points = 0;
        }
        broadcast(roomStateMap());
        notifyListener(1, null);
    }

    /** Re-sends the current (scr, face) to a (re)joining player while a round is running. */
    public final void resendScramble(String playerId) {
        // Nothing is sent before the first round or when the scramble is empty.
        if (state.round <= 0 || state.scramble.isEmpty()) return;
        // Only during scrambling, countdown or solving; after a round or match ends a rejoining
        // player gets room_state only.
        if (state.phase != 1 && state.phase != 2
                && state.phase != 3) return;
        Map scr = JsonCodec.singleTextMap("scramble");
        scr.put("round", state.round);
        scr.put("scr", state.scramble);
        scr.put("face", state.face);
        sendTo(playerId, scr);
    }

    public final Map welcomeMap(String sessionId) {
        Map welcome = JsonCodec.singleTextMap("welcome");
        welcome.put("room", state.roomId);
        welcome.put("self", sessionId);
        welcome.put("host", state.hostId);
        welcome.put("rounds", state.rounds);
        welcome.put("format", state.format);
        welcome.put("score", scoreList());
        welcome.put("state", state.phase);
        welcome.put("mode", state.mode);
        welcome.put("players", playerMaps());
        return welcome;
    }

    public final void startIfReady() {
        if (state.phase == 0 && state.canStart()) {
            notifyListener(2, null);
        }
    }

    public final void notifyListener(int code, Object value) {
        // Read into a local once so a listener swapped during the call is not used half-way.
        Listener l = listener;
        if (l != null) l.onEvent(code, value);
    }

    public RoomState getState() { return state; }
}
