/*
 * Stores online match results as one JSON array file. append reads the whole array, adds one
 * object and rewrites the file. readAll maps the entries back into Record objects, with defaults
 * for missing or mistyped fields. Every file access goes through the class-wide LOCK, which all
 * instances share, so appends from different sessions cannot interleave.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 联机战绩文件（normero_online_matches.json）：一个 JSON 数组，每场一条
 * {timestamp, source, success, note, moves, penalty, comment}。对局结束时 OnlineSession 追加，
 * OnlineRecordActivity 读出与清空。
 */
public final class RecordFile {
    /** 一场：source 0 主机、1 成员；success 本机是否胜出；note 胜者名；moves/penalty 本机与对手胜局；comment 本机各轮成绩。 */
    public static final class Record {
        public long timestamp;
        public int source;
        public boolean success;
        public String note = "";
        public int moves;
        public int penalty;
        public String comment = "";

        public boolean isSuccess() {
            return success;
        }
    }

    public final File file;

    public RecordFile(File file) {
        this.file = file;
    }

    /** 同一个文件的读写不交错（主机与成员的会话可能同时写）。 */
    public static final Object LOCK = new Object();

    /**
     * Returns Record objects in a raw List. Entries that are not JSON objects are skipped, and an
     * unparsable file makes rawList throw IllegalArgumentException.
     */
    public List readAll() throws IOException {
        List out = new ArrayList();
        for (Object o : rawList()) {
            Map m = JsonValues.asMap(o);
            if (m == null) continue;
            Record r = new Record();
            // getLong keeps values beyond int range intact.
            r.timestamp = JsonValues.getLong(m, "timestamp", 0L);
            r.source = JsonValues.getInt(m, "source", 0);
            r.success = JsonValues.getBoolean(m, "success", false);
            r.note = JsonValues.getString(m, "note", "");
            r.moves = JsonValues.getInt(m, "moves", 0);
            r.penalty = JsonValues.getInt(m, "penalty", 0);
            r.comment = JsonValues.getString(m, "comment", "");
            out.add(r);
        }
        return out;
    }

    public void append(Record r) throws IOException {
        // The map is built outside the lock, because only the read-modify-write of the file needs
        // it.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("timestamp", r.timestamp);
        m.put("source", r.source);
        m.put("success", r.success);
        m.put("note", r.note);
        m.put("moves", r.moves);
        m.put("penalty", r.penalty);
        m.put("comment", r.comment);
        // Reading and rewriting under one lock keeps a concurrent append from being lost between
        // the two steps. Java monitors are reentrant, so the nested lock in rawList does not
        // block.
        synchronized (LOCK) {
            List all = rawList();
            all.add(m);
            // Files.write truncates and rewrites the whole file, so the cost grows with the number
            // of stored matches.
            Files.write(file.toPath(), JsonValues.stringify(all).getBytes(StandardCharsets.UTF_8));
        }
    }

    public List rawList() throws IOException {
        synchronized (LOCK) {
            // A missing file reads as a new empty list, which append then extends.
            return file.exists() ? JsonValues.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new ArrayList();
        }
    }

    public void clear() throws IOException {
        synchronized (LOCK) {
            // Deleting the file is enough, because the next read treats a missing file as empty.
            Files.deleteIfExists(file.toPath());
        }
    }
}
