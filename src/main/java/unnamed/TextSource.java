/*
 * Loads one session's solves from its result table into rows, oldest first, and derives display
 * data from them. load fills or extends rows and finishAppend trims them to the limit. prepare
 * must run after either, so that the best index, personal-best flags, rolling stats and phase
 * bests match the rows the getters index. revision rises on every prepare and reset.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.normero.APP;
import com.normero.widget.NormeRoWidgetProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 当前分组的成绩（旧的在前），从成绩表读入，并算出罚时、PB 与滚动平均。
 * 每行的列与 resultN 表相同：0 id，1 rest，2 resp，3 resd，4 scr，5 time，6 note，7–12 p1–p6，
 * 13 moves，14 solve_meta，15 move_history。
 */
public class TextSource {
    /**
     * This order fixes the field indices the getters use, so inserting or moving a column shifts
     * every index below.
     */
    public static final String COLUMNS = "id, rest, resp, resd, scr, time, note, p1, p2, p3, p4, p5, p6, moves, solve_meta, move_history";
    /** 搜索字段（APP.selectedOption）：备注、打乱、日期。 */
    public static final String[] SEARCH_COLUMNS = {"note", "scr", "time"};
    /** 滚动统计的长度：第一列 ao5，第二列 ao12，附加列 mo3。 */
    public static final int[] STAT_LENGTHS = {5, 12, 3};

    public final DatabaseHelper helper;
    public final int sessionId;
    /**
     * Each entry holds the raw column strings of one solve; database nulls stay null.
     */
    public final List<String[]> rows = new ArrayList<String[]>();
    public int limit;
    public int revision;
    public int bestIndex = -1;
    public boolean[] personalBests = new boolean[0];
    /**
     * stats[c] is rebuilt by prepare for STAT_LENGTHS[c], one value per row.
     */
    public long[][] stats = new long[3][0];
    public int[] bestStats = {-1, -1, -1};
    /** 各分段（p1..p6）用时最短的一次。 */
    public int[] phaseBests = {-1, -1, -1, -1, -1, -1};

    public TextSource(DatabaseHelper helper, int sessionId) {
        this.helper = helper;
        this.sessionId = sessionId;
    }

    public static String tableOf(int sessionId) {
        // Session ids 15 and above share table 15 and are told apart by the sid filter in load;
        // session 17 reads sessionTables[15] where sid = 17.
        return DatabaseHelper.sessionTables[Math.min(sessionId, 15)];
    }

    /**
     * 读入最新的 limit 次普通成绩（选了专项 APP.project 时为该专项的成绩）；text 非空时只取 SEARCH_COLUMNS[mode] 含有它的成绩。
     * append 时只补上比已读入的更新的成绩。
     */
    public void load(boolean append, int mode, String text, int limit) {
        this.limit = limit;
        // A project's solves are matched by name; with no project, only rows whose project is null
        // or empty are read.
        StringBuilder where = new StringBuilder(APP.project > 0 ? "project = ?" : "(project is null or project = '')");
        List<String> args = new ArrayList<String>();
        if (APP.project > 0) args.add(Projects.names[APP.project - 1]);
        if (sessionId >= 15) {
            where.append(" and sid = ?");
            args.add(String.valueOf(sessionId));
        }
        if (text != null && text.length() > 0) {
            where.append(" and ").append(SEARCH_COLUMNS[Math.max(0, Math.min(mode, SEARCH_COLUMNS.length - 1))]).append(" like ?");
            args.add("%" + text + "%");
        }
        if (append && !rows.isEmpty()) {
            where.append(" and id > ?");
            // Rows are ordered by id, so the last row carries the largest id loaded so far.
            args.add(rows.get(rows.size() - 1)[0]);
        } else {
            rows.clear();
        }
        // Bound last, to match the final placeholder in the query.
        args.add(String.valueOf(limit));
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery("select " + COLUMNS + " from " + tableOf(sessionId) + " where " + where
                + " order by id desc limit ?", args.toArray(new String[0]));
        List<String[]> loaded = new ArrayList<String[]>();
        try {
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) row[i] = c.getString(i);
                loaded.add(row);
            }
        } finally {
            c.close();
        }
        Collections.reverse(loaded);
        rows.addAll(loaded);
    }

    /** 追加之后只留最新的 limit 次。 */
    public void finishAppend() {
        // Drops the oldest rows: with limit 100 and 103 rows it removes indices 0 to 2, then
        // prepare rebuilds everything for the trimmed list.
        if (rows.size() > limit) rows.subList(0, rows.size() - limit).clear();
        prepare();
    }

    /** 算出最好成绩、PB 与各列滚动统计。 */
    public void prepare() {
        int n = rows.size();
        revision++;
        bestIndex = -1;
        personalBests = new boolean[n];
        long best = Long.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            long value = getValue(i);
            // Marks every row that beats all earlier ones, giving the progression of bests; DNFs
            // never count, and an equal time is not a new best.
            if (getPenalty(i) != 2 && value < best) {
                best = value;
                bestIndex = i;
                personalBests[i] = true;
            }
        }
        for (int col = 0; col < STAT_LENGTHS.length; col++) {
            int len = STAT_LENGTHS[col];
            stats[col] = new long[n];
            bestStats[col] = -1;
            List<Long> window = new ArrayList<Long>();
            for (int i = 0; i < n; i++) {
                // A DNF enters the window as Long.MAX_VALUE, which meanOf treats as DNF.
                window.add(getPenalty(i) == 2 ? Long.MAX_VALUE : (long) getValue(i));
                // Only the last len values are kept, so the stat at row i covers rows i-len+1 to
                // i.
                if (window.size() > len) window.remove(0);
                long stat = len == 3 ? meanOf(window, len) : TimeFormat.averageOf(window, len);
                // A -2 result is stored as 0; other values, including -1 from meanOf, are stored
                // unchanged.
                stats[col][i] = stat == -2 ? 0 : stat;
                // Only positive stats compete, and the strict comparison keeps the earliest of
                // equal bests.
                if (stat > 0 && (bestStats[col] < 0 || stat < stats[col][bestStats[col]])) bestStats[col] = i;
            }
        }
        for (int phase = 0; phase < phaseBests.length; phase++) {
            phaseBests[phase] = -1;
            for (int i = 0; i < n; i++) {
                int t = getPhaseTime(phase, i);
                // Rows whose phase time is zero or missing are skipped.
                if (t > 0 && (phaseBests[phase] < 0 || t < getPhaseTime(phase, phaseBests[phase]))) phaseBests[phase] = i;
            }
        }
    }

    /** 不去尾的平均；有 DNF 时为 -1，不足 n 次时为 0。 */
    public static long meanOf(List<Long> times, int n) {
        // Times 1000, 1001 and 1001 give 3002 / 3 = 1000, since the division truncates.
        if (times.size() < n) return 0;
        long sum = 0;
        for (long t : times) {
            if (t == Long.MAX_VALUE) return -1;
            sum += t;
        }
        return sum / n;
    }

    /** 已缓存的表随版本号作废（统计只随成绩变，prepare 已算好）。 */
    public void reset() {
        revision++;
    }

    public void close() {
        rows.clear();
    }

    public int getCount() {
        return rows.size();
    }

    public int getRevision() {
        return revision;
    }

    public String getText(int i, int field) {
        return rows.get(i)[field];
    }

    public int getInt(int i, int field) {
        String s = rows.get(i)[field];
        // A null column reads as 0; any other non-integer text makes Integer.parseInt throw.
        return s == null ? 0 : Integer.parseInt(s);
    }

    public int getId(int i) {
        return getInt(i, 0);
    }

    public int getTime(int i) {
        return getInt(i, 1);
    }

    /** 0 正常，1 +2，2 DNF（resp = 2 或 resd = 0）。 */
    public int getPenalty(int i) {
        // A null resd is passed as 1, so a missing value is not read as the resd = 0 case.
        return NormeRoWidgetProvider.resultCategory(getInt(i, 2), rows.get(i)[3] == null ? 1 : getInt(i, 3));
    }

    public boolean isExcluded(int i) {
        return getPenalty(i) == 2;
    }

    /** 排序用的成绩：+2 已计入，DNF 最大。 */
    public int getValue(int i) {
        int penalty = getPenalty(i);
        // A +2 adds 2000 to the stored time, so 10500 becomes 12500; a DNF sorts after everything
        // as Integer.MAX_VALUE.
        return penalty == 2 ? Integer.MAX_VALUE : getTime(i) + (penalty == 1 ? 2000 : 0);
    }

    public String getScramble(int i) {
        return getText(i, 4);
    }

    public String getDateText(int i) {
        return getText(i, 5);
    }

    public String getComment(int i) {
        return getText(i, 6);
    }

    public String getTimeText(int i, boolean withRaw) {
        int penalty = getPenalty(i);
        // withRaw keeps the raw time visible after DNF; a +2 shows the penalized time with a
        // trailing plus.
        if (penalty == 2) return withRaw ? "DNF (" + TimeFormat.format(getTime(i)) + ")" : "DNF";
        return penalty == 1 ? TimeFormat.format(getValue(i)) + "+" : TimeFormat.format(getTime(i));
    }

    /** 各成绩的日期（天数），供按日期筛选。 */
    public int[] getSequence() {
        int[] days = new int[rows.size()];
        for (int i = 0; i < days.length; i++) {
            days[i] = CalendarUtils.parseDayNumber(getDateText(i));
        }
        return days;
    }

    public int getBestIndex() {
        return bestIndex;
    }

    public boolean isPersonalBest(int i) {
        // Bounds-checked because prepare alone sizes personalBests, and rows may have grown since
        // then.
        return i < personalBests.length && personalBests[i];
    }

    public long getFirstStat(int i) {
        // The stats arrays are sized by the last prepare, so call prepare after load before
        // reading them.
        return stats[0][i];
    }

    public long getSecondStat(int i) {
        return stats[1][i];
    }

    public String getExtraText(int i) {
        return TimeFormat.format(stats[2][i]);
    }

    public boolean isBestStat(int col, int i) {
        return bestStats[col] == i;
    }

    public int getPhaseTime(int phase, int i) {
        return getInt(i, 7 + phase);
    }

    public int getPhaseBest(int phase) {
        return phaseBests[phase];
    }

    /** 分段方式 APP.phaseType 的方法键（超出范围时取最近的一个）。 */
    public static String methodKey() {
        // A phaseType outside the table takes the nearest end, so a negative value uses the first
        // key.
        return PhaseStats.methodKeys[Math.max(0, Math.min(APP.phaseType, PhaseStats.methodKeys.length - 1))];
    }

    public String getPhaseTitle(int phase) {
        String[] labels = PhaseStats.getPhaseLabels(methodKey(), APP.multiPhase);
        // Phases beyond the label list get an empty title.
        return phase < labels.length ? labels[phase] : "";
    }
}
