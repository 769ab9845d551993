/*
 * Maps list rows to solve indexes and back. build filters solves by a day key and can sort them by
 * value, convert narrows an all-solves table, and the constructor derives the reverse positions
 * array, which must stay the inverse of order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 成绩列表的行序：第 index 行显示第 valueAt(index) 次成绩。排序 0 为最新在前，其他为按成绩从快到慢；
 * 项目键 0 为全部，1 为今天，2 为最近七天。
 */
public final class CoordinateTable {
    /**
     * Data the table reads: getSequence(key) gives a day number per solve index, and getValue
     * gives the sort key.
     */
    public interface StatsSource {
        int length();

        int[] getSequence(int type);

        int getTime(int index);

        String getComment(int index);

        int getValue(int index);

        boolean isAvailable();
    }

    public final int key;
    /**
     * order[row] is a solve index; positions[solve] is its row, or -1 when the solve is filtered
     * out.
     */
    public final int[] order;
    public final int[] positions;

    public CoordinateTable(int key, int[] order, int solveCount) {
        this.key = key;
        this.order = order;
        this.positions = new int[solveCount];
        Arrays.fill(positions, -1);
        // Every order entry must lie below solveCount, else this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < order.length; i++) positions[order[i]] = i;
    }

    /** n 次成绩，最新在前。 */
    public static CoordinateTable create(int n) {
        int[] order = new int[n];
        // For n 3 the rows read solves 2, 1, 0.
        for (int i = 0; i < n; i++) order[i] = n - 1 - i;
        return new CoordinateTable(0, order, n);
    }

    public static CoordinateTable build(int sort, int key, final StatsSource source, long now) {
        int n = source.length();
        List<Integer> rows = new ArrayList<Integer>();
        int[] days = key == 0 ? null : source.getSequence(key);
        int today = TimeUtils.getDayNumber(now);
        // Walking down from n - 1 puts the newest solve first before any sort.
        for (int i = n - 1; i >= 0; i--) {
            if (days == null || inRange(key, days[i], today)) rows.add(i);
        }
        if (sort != 0) {
            // 稳定排序：成绩相同时仍是新的在前
            Collections.sort(rows, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return Integer.compare(source.getValue(a), source.getValue(b));
                }
            });
        }
        return new CoordinateTable(key, toArray(rows), n);
    }

    public static boolean inRange(int key, int day, int today) {
        // Key 1 means today only; any other key means the last seven days including today, so for
        // today 100 that is days 94 to 100.
        return key == 1 ? day == today : day > today - 7 && day <= today;
    }

    /** 由全部成绩的表筛出另一个项目键的表，行序不变；无从筛选时返回本表。 */
    public CoordinateTable convert(int type, int[] days, long now) {
        // Only a key 0 table holds every solve, so only it can be narrowed; type 0 keeps all rows.
        if (type == key || key != 0 || days == null) return this;
        int today = TimeUtils.getDayNumber(now);
        List<Integer> rows = new ArrayList<Integer>();
        for (int solve : order) {
            if (type == 0 || inRange(type, days[solve], today)) rows.add(solve);
        }
        return new CoordinateTable(type, toArray(rows), positions.length);
    }

    public static int[] toArray(List<Integer> list) {
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) out[i] = list.get(i);
        return out;
    }

    /** 行数，交给分页窗口。 */
    public int getQueueMode() {
        return order.length;
    }

    public int size() {
        return order.length;
    }

    public int valueAt(int index) {
        return index >= 0 && index < order.length ? order[index] : -1;
    }

    public int slotAt(int row) {
        return row;
    }

    public boolean isSet(int index) {
        return index >= 0 && index < order.length;
    }

    /**
     * Inverse of valueAt: -1 for a solve outside this table or out of range.
     */
    public int indexAt(int value) {
        return value >= 0 && value < positions.length ? positions[value] : -1;
    }
}
