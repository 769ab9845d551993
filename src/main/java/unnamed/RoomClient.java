/*
 * Client-side room protocol state machine with no transport of its own. Outgoing send methods
 * build maps, serialize them into an outbox that the caller empties with drainOutbox, and some
 * also update the local player optimistically. Incoming text goes through handleJson, then
 * handleMessage, which updates the shared RoomState by message type and reports changes through
 * numbered listener events, usually ending with event 1. Players, scores and results are rebuilt
 * by the static parsing helpers.
 */
package unnamed;

/**
 * Transport-free room state machine.
 */
public final class RoomClient {
    /**
     * Event types: 1 state changed, 2 scramble received (round), 3 countdown (ms),
     * 4 solving started (round), 5 round end (results), 6 match end (results),
     * 7 error (message), 8 verify result (player), 9 peer update (player),
     * 10 ping (timestamp).
     */
    public interface Listener { void onEvent(int type, Object payload); }

    public final String playerId;
    public final String playerName;
    public final RoomState state = new RoomState();
    /**
     * Serialized JSON strings waiting to be sent, in enqueue order.
     */
    public final java.util.List pendingMessages = new java.util.ArrayList();
    public final Clock clock;
    /**
     * Becomes true only when a welcome message is handled.
     */
    public boolean welcomed = false;
    /**
     * Round number stamped on outgoing scramble_done, progress and finish messages; only a
     * scramble message changes it, even though room_state and round_end also change state.round.
     */
    public int round = 0;
    public Listener listener;

    /**
     * Null arguments become the system clock and empty strings, so later equals calls on the ids
     * never see null.
     */
    public RoomClient(String playerId, String playerName, Clock clock) {
        this.clock = clock == null ? Clock.SYSTEM : clock;
        this.playerId = playerId == null ? "" : playerId;
        this.playerName = playerName == null ? "" : playerName;
        state.localId = this.playerId;
        state.phase = 0;
        state.rounds = 3;
        state.format = JsonCodec.clampToBit(3);
    }

    public void setListener(Listener l) {
        listener = l;
    }

    public RoomState getState() {
        return state;
    }

    /**
     * Copies the outbox before clearing it, so the returned list belongs to the caller and later
     * sends do not appear in it.
     */
    public java.util.List drainOutbox() {
        java.util.List out = new java.util.ArrayList(pendingMessages);
        pendingMessages.clear();
        return out;
    }

    public void sendHello(String roomId) {
        java.util.Map msg = JsonCodec.singleTextMap("hello");
        msg.put("v", new Integer(1));
        msg.put("id", playerId);
        msg.put("name", playerName);
        msg.put("room", roomId == null ? "" : roomId);
        enqueue(msg);
    }

    public void sendLeave() {
        enqueue(JsonCodec.singleTextMap("leave"));
    }

    /**
     * Marks the local player ready at once, without waiting for the server; before a welcome there
     * may be no self entry, and then only the message is queued.
     */
    public void sendReady(boolean flag) {
        java.util.Map msg = JsonCodec.singleTextMap("ready");
        msg.put("ready", Boolean.valueOf(flag));
        enqueue(msg);

        RoomState.PlayerState self = state.self();
        if (self != null) {
            self.ready = flag;
        }
    }

    /**
     * Moves the local player to phase 2, which parsePhase names "ready".
     */
    public void sendScrambleDone(int el) {
        java.util.Map msg = JsonCodec.singleTextMap("scramble_done");
        msg.put("round", new Integer(round));
        msg.put("el", new Integer(el));
        enqueue(msg);

        RoomState.PlayerState self = state.self();
        if (self != null) {
            self.phase = 2;
        }
    }

    public void sendProgress(String phase, int mv, long el) {
        java.util.Map msg = JsonCodec.singleTextMap("progress");
        msg.put("round", new Integer(round));
        msg.put("phase", phase);
        msg.put("mv", new Integer(mv));
        msg.put("el", new Long(el));
        enqueue(msg);
    }

    public void sendFinish(int time, int moves, String face) {
        java.util.Map msg = JsonCodec.singleTextMap("finish");
        msg.put("round", new Integer(round));
        msg.put("time", new Integer(time));
        msg.put("moves", new Integer(moves));
        msg.put("face", face == null ? "" : face);
        enqueue(msg);
    }

    /**
     * A null reason is sent as "cube_lost".
     */
    public void sendAbandon(String reason) {
        java.util.Map msg = JsonCodec.singleTextMap("abandon");
        msg.put("reason", reason == null ? "cube_lost" : reason);
        enqueue(msg);
    }

    public void sendPong(long ts) {
        java.util.Map msg = JsonCodec.singleTextMap("pong");
        msg.put("ts", new Long(ts));
        enqueue(msg);
    }

    /**
     * Empty input is ignored. Unparseable input sets the error to "bad_json", raises event 7 and
     * changes nothing else.
     */
    public void handleJson(String json) {
        if (json == null || json.length() == 0) return;
        java.util.Map msg;
        try {
            msg = JsonCodec.parseMap(json);
        } catch (IllegalArgumentException ex) {
            state.error = "bad_json";
            notifyListener(7, "bad_json");
            return;
        }
        handleMessage(msg);
    }

    /**
     * Dispatches on the message's type text; a null or unknown type changes nothing and raises no
     * event.
     */
    public void handleMessage(java.util.Map msg) {
        if (msg == null) return;
        String type = JsonCodec.getText(msg);

        if ("welcome".equals(type)) {
            // The ids are read before updateScore so the score is split using the new host and
            // self ids. The rounds value is read before format so the fallback format comes from
            // the new round count.
            state.roomId = JsonValues.getString(msg, "room", state.roomId);
            state.localId = JsonValues.getString(msg, "self", state.localId);
            state.hostId = JsonValues.getString(msg, "host", state.hostId);
            state.rounds = JsonValues.getInt(msg, "rounds", state.rounds);
            state.format = JsonValues.getInt(msg, "format", JsonCodec.clampToBit(state.rounds));
            updateScore(msg);
            state.phase = JsonValues.getInt(msg, "state", state.phase);
            state.mode = JsonValues.getInt(msg, "mode", state.mode);
            // Replaces the player list with exactly what the server sent, runtime flags included.
            updatePlayers(msg, false);
            welcomed = true;
            notifyListener(1, null);
        } else if ("room_state".equals(type)) {
            state.phase = JsonValues.getInt(msg, "state", state.phase);
            state.round = JsonValues.getInt(msg, "round", state.round);
            state.rounds = JsonValues.getInt(msg, "rounds", state.rounds);
            state.format = JsonValues.getInt(msg, "format", JsonCodec.clampToBit(state.rounds));
            updateScore(msg);
            state.scramble = JsonValues.getString(msg, "scr", state.scramble);
            state.face = JsonValues.getString(msg, "face", state.face);
            // Unlike welcome, this keeps each known player's local ready and points values.
            updatePlayers(msg, true);
            notifyListener(1, null);
        } else if ("player_update".equals(type)) {
            // Merges one player; event 9 fires only for other players, and event 1 fires even when
            // the entry had no usable id.
            RoomState.PlayerState incoming = parsePlayer(JsonValues.asMap(msg.get("p")));
            if (incoming != null) {
                mergePlayer(incoming);
                if (!incoming.id.equals(state.localId)) {
                    notifyListener(9, incoming);
                }
            }
            notifyListener(1, null);
        } else if ("scramble".equals(type)) {
            // Sets both the outgoing round counter and the shared state round, and clears any
            // deadline left from a countdown.
            round = JsonValues.getInt(msg, "round", round);
            state.round = round;
            state.scramble = JsonValues.getString(msg, "scr", "");
            state.face = JsonValues.getString(msg, "face", "");
            state.phase = 1;
            state.deadline = 0L;
            notifyListener(2, new Integer(round));
            notifyListener(1, null);
        } else if ("countdown".equals(type)) {
            // Deadline is the clock time plus the delay: with now at 10000 and no "in" value, it
            // becomes 13000.
            int ms = JsonValues.getInt(msg, "in", 3000);
            state.phase = 2;
            state.deadline = clock.now() + ms;
            notifyListener(3, new Integer(ms));
            notifyListener(1, null);
        } else if ("round_start".equals(type)) {
            state.phase = 3;
            // Allows 300000 ms (five minutes) to solve and clears the local player's result fields
            // for the new attempt.
            state.deadline = clock.now() + 300000L;
            RoomState.PlayerState self = state.self();
            if (self != null) {
                self.phase = 3;
                self.elapsed = 0L;
                self.time = 0;
                self.ok = false;
                self.reason = "";
            }
            notifyListener(4, new Integer(state.round));
            notifyListener(1, null);
        } else if ("peer_progress".equals(type)) {
            // A missing id gives "" and no matching player, yet event 9 still fires with a null
            // payload because "" differs from a non-empty local id.
            String id = JsonValues.getString(msg, "id", "");
            RoomState.PlayerState p = state.findPlayer(id);
            if (p != null) {
                p.phase = parsePhase(JsonValues.getString(msg, "phase", ""));
                p.moves = JsonValues.getInt(msg, "mv", p.moves);
                p.elapsed = JsonValues.getLong(msg, "el", p.elapsed);
            }
            if (!id.equals(state.localId)) {
                notifyListener(9, p);
            }
            notifyListener(1, null);
        } else if ("verify_result".equals(type)) {
            String id = JsonValues.getString(msg, "id", "");
            boolean ok = JsonValues.getBoolean(msg, "ok", false);
            String reason = JsonValues.getString(msg, "reason", "");
            RoomState.PlayerState p = state.findPlayer(id);
            if (p != null) {
                p.ok = ok;
                // A failed check zeroes the player's time and keeps the reason; a passed check
                // clears the reason. Event 8 may carry null when the id is unknown.
                p.reason = ok ? "" : reason;
                if (!ok) p.time = 0;
            }
            notifyListener(8, p);
            notifyListener(1, null);
        } else if ("round_end".equals(type)) {
            // Standings are replaced by this message's rows, not merged.
            state.round = JsonValues.getInt(msg, "round", state.round);
            updateScore(msg);
            java.util.List results = parseResults(msg);
            state.standings.clear();
            state.standings.addAll(results);
            state.phase = 4;
            state.deadline = 0L;
            notifyListener(5, results);
            notifyListener(1, null);
        } else if ("match_end".equals(type)) {
            state.winner = JsonValues.getString(msg, "winner", "");
            state.rounds = JsonValues.getInt(msg, "rounds", state.rounds);
            // Falls back to the current format, whereas welcome and room_state derive the fallback
            // from the rounds.
            state.format = JsonValues.getInt(msg, "format", state.format);
            updateScore(msg);
            state.finished = true;
            java.util.List results = parseResults(msg);
            state.standings.clear();
            state.standings.addAll(results);
            state.phase = 5;
            state.deadline = 0L;
            notifyListener(6, results);
            notifyListener(1, null);
        } else if ("ping".equals(type)) {
            long ts = JsonValues.getLong(msg, "ts", 0L);
            // The pong is only queued; it goes out when the caller next drains the outbox.
            sendPong(ts);
            notifyListener(10, new Long(ts));
        } else if ("error".equals(type)) {
            // Uses the "msg" text first, then "code", then the literal "error".
            String err = JsonValues.getString(msg, "msg", JsonValues.getString(msg, "code", "error"));
            state.error = err;
            notifyListener(7, err);
            notifyListener(1, null);
        }
    }

    /**
     * Serializes immediately, so changes made to the map afterwards do not reach the queued text.
     */
    public final void enqueue(java.util.Map msg) {
        pendingMessages.add(JsonCodec.toJson(msg));
    }

    public final void notifyListener(int type, Object payload) {
        // Reads the field once, so a listener swapped out between the null check and the call
        // cannot cause a NullPointerException.
        Listener listener = this.listener;
        if (listener != null) {
            listener.onEvent(type, payload);
        }
    }

    /**
     * A missing players key leaves the list untouched; entries without an id are dropped. The new
     * list is built completely before the old one is cleared, because preserving flags needs
     * findPlayer to still see the old entries.
     */
    public final void updatePlayers(java.util.Map msg, boolean preserveRuntimeFlags) {
        java.util.List raw = JsonValues.asList(msg.get("players"));
        if (raw == null) return;
        java.util.List players = new java.util.ArrayList();
        for (int i = 0; i < raw.size(); i++) {
            RoomState.PlayerState p = parsePlayer(JsonValues.asMap(raw.get(i)));
            if (p != null) {
                if (preserveRuntimeFlags) {
                    RoomState.PlayerState old = state.findPlayer(p.id);
                    if (old != null) {
                        p.ready = old.ready;
                        p.points = old.points;
                    }
                }
                players.add(p);
            }
        }
        state.players.clear();
        state.players.addAll(players);
    }

    /**
     * The score pair is ordered host first. With score [2, 1] and the local player not the host,
     * selfScore is 1 and opponentScore is 2. Fewer than two entries leaves both scores unchanged.
     */
    public final void updateScore(java.util.Map msg) {
        java.util.List score = JsonValues.asList(msg.get("score"));
        if (score == null || score.size() < 2) return;
        int a = toInt(score.get(0));
        int b = toInt(score.get(1));
        if (state.localId.equals(state.hostId)) {
            state.selfScore = a;
            state.opponentScore = b;
        } else {
            state.selfScore = b;
            state.opponentScore = a;
        }
    }

    /**
     * Unknown ids are appended. Known players are updated in place, so references already given to
     * listeners stay current. The id itself is never changed.
     */
    public final void mergePlayer(RoomState.PlayerState incoming) {
        RoomState.PlayerState old = state.findPlayer(incoming.id);
        if (old == null) {
            state.players.add(incoming);
            return;
        }
        old.name = incoming.name;
        old.ready = incoming.ready;
        old.connected = incoming.connected;
        old.phase = incoming.phase;
        old.moves = incoming.moves;
        old.elapsed = incoming.elapsed;
        old.time = incoming.time;
        old.ok = incoming.ok;
        old.points = incoming.points;
        old.reason = incoming.reason;
    }

    /**
     * Returns null for a missing map or an empty id. The name falls back to the id, and connected
     * defaults to true when "conn" is absent.
     */
    public static RoomState.PlayerState parsePlayer(java.util.Map p) {
        if (p == null) return null;
        String id = JsonValues.getString(p, "id", "");
        if (id.length() == 0) return null;
        RoomState.PlayerState out = new RoomState.PlayerState(id, JsonValues.getString(p, "name", id));
        out.ready = JsonValues.getBoolean(p, "ready", false);
        out.connected = JsonValues.getBoolean(p, "conn", true);
        out.phase = JsonValues.getInt(p, "phase", 0);
        out.moves = JsonValues.getInt(p, "mv", 0);
        out.elapsed = JsonValues.getLong(p, "el", 0L);
        out.time = JsonValues.getInt(p, "time", 0);
        out.ok = JsonValues.getBoolean(p, "ok", false);
        out.points = JsonValues.getInt(p, "points", 0);
        out.reason = JsonValues.getString(p, "reason", "");
        return out;
    }

    /**
     * Missing rows give an empty list, which clears the standings when handleMessage uses it;
     * non-map rows are skipped.
     */
    public static java.util.List parseResults(java.util.Map msg) {
        java.util.List out = new java.util.ArrayList();
        java.util.List rows = JsonValues.asList(msg.get("rows"));
        if (rows == null) return out;
        for (int i = 0; i < rows.size(); i++) {
            java.util.Map row = JsonValues.asMap(rows.get(i));
            if (row != null) {
                RoomState.ResultRow r = new RoomState.ResultRow();
                r.id = JsonValues.getString(row, "id", "");
                r.name = JsonValues.getString(row, "name", "");
                r.rank = JsonValues.getInt(row, "rank", 0);
                r.time = JsonValues.getInt(row, "time", 0);
                r.points = JsonValues.getInt(row, "points", 0);
                r.ok = JsonValues.getBoolean(row, "ok", false);
                r.reason = JsonValues.getString(row, "reason", "");
                out.add(r);
            }
        }
        return out;
    }

    /**
     * Uses the same numbers that handleMessage assigns: 1 after scramble, 2 after countdown, 3
     * after round_start, 4 after round_end. Any other name, including null, gives 0.
     */
    public static int parsePhase(String name) {
        if ("scrambling".equals(name)) return 1;
        if ("ready".equals(name)) return 2;
        if ("solving".equals(name)) return 3;
        if ("finished".equals(name)) return 4;
        return 0;
    }

    /**
     * Fractional numbers are truncated, so 2.7 gives 2; null and non-numbers give 0.
     */
    public static int toInt(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        return 0;
    }
}
