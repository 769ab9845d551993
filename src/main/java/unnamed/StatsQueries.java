package unnamed;

import java.util.ArrayList;

public abstract class StatsQueries {
    /**
     * Returns {selection, args}. A null date would append the literal "null 00:00:00".
     */
    public static Object[] appendDateFrom(String str, String[] strArr, String str2) {
        String conditionPrefix = conditionPrefix(str);
        String str3 = conditionPrefix + "time >= ?";
        if (strArr == null) {
            strArr = new String[0];
        }
        String[] strArr2 = new String[strArr.length + 1];
        System.arraycopy(strArr, 0, strArr2, 0, strArr.length);
        // Start of day, compared as text, so stored times must use the same "YYYY-MM-DD HH:MM:SS"
        // layout.
        strArr2[strArr.length] = str2 + " 00:00:00";
        return new Object[]{str3, strArr2};
    }

    public static Object[] appendIdCursor(String str, String[] strArr, Long l) {
        if (str == null) {
            str = "";
        }
        if (strArr == null) {
            strArr = new String[0];
        }
        if (l == null) {
            return new Object[]{str, strArr};
        }
        // Keyset paging: only rows older than the given id, for loading the next page by
        // descending id.
        String str2 = str.length() == 0 ? "id < ?" : str + " AND id < ?";
        String[] strArr2 = new String[strArr.length + 1];
        System.arraycopy(strArr, 0, strArr2, 0, strArr.length);
        strArr2[strArr.length] = String.valueOf(l);
        return new Object[]{str2, strArr2};
    }

    public static String conditionPrefix(String str) {
        // Ending with " AND " lets callers always append one more condition, such as "1" when no
        // filter is given.
        return (str == null || str.length() == 0) ? "" : str.concat(" AND ");
    }

    public static String dailyStatsQuery(String str, String str2) {
        // Penalty results (resp = 1) add 2000 to rest; rows with resp = 2 or resd = 0 count as
        // failures and add nothing to the sum.
        return "SELECT substr(time, 1, 10) AS d, COUNT(*), SUM(CASE WHEN (resp = 2 OR resd = 0) THEN 1 ELSE 0 END), SUM(CASE WHEN (resp = 2 OR resd = 0) THEN 0 ELSE (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) END) FROM " + str + " WHERE " + conditionPrefix(str2) + "1 GROUP BY d";
    }

    public static String histogramQuery(String str, String str2, int i) {
        // Integer division buckets times by width i; i must not be 0.
        return "SELECT (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) / " + i + " AS b, COUNT(*) FROM " + str + " WHERE " + conditionPrefix(str2) + "NOT (resp = 2 OR resd = 0) GROUP BY b ORDER BY b";
    }

    public static String joinConditions(ArrayList<String> arrayList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < arrayList.size(); i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append(arrayList.get(i));
        }
        return sb.toString();
    }

    public static Object[] buildFilterArgs(int i, int i2, int i3, int i4, String str, String str2) {
        // Returns null when the two mode values conflict, meaning no rows can match.
        if ((i2 == 1 && i4 != 1) || (i2 == 2 && i4 != 0)) {
            return null;
        }
        String[] strArr = DatabaseHelper.sessionTables;
        // Sessions from 15 on share one table and are told apart by sid
        String str3 = i < 15 ? strArr[i] : strArr[15];
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList arrayList2 = new ArrayList();
        if (str != null) {
            arrayList.add("time >= ?");
            arrayList2.add(str + " 00:00:00");
        }
        if (str2 != null) {
            arrayList.add("time < ?");
            arrayList2.add(str2 + " 00:00:00");
        }
        if (i3 == 0) {
            // Index 0 means no project; others map to Projects.names[i3 - 1].
            arrayList.add("(project IS NULL OR project = '')");
        } else {
            arrayList.add("project = ? AND project <> ''");
            arrayList2.add(Projects.names[i3 - 1]);
        }
        if (i >= 15) {
            arrayList.add("sid = ?");
            arrayList2.add(String.valueOf(i));
        }
        return new Object[]{str3, joinConditions(arrayList), arrayList2.toArray(new String[0])};
    }

    public static String recentMovesQuery(String str, String str2, int i) {
        String str3 = conditionPrefix(str2) + "NOT (resp = 2 OR resd = 0) AND moves IS NOT NULL AND moves <> ''";
        return "SELECT moves, (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) FROM " + str + " WHERE " + str3 + " ORDER BY id DESC LIMIT " + i;
    }

    public static String recentResultsQuery(String str, String str2, int i) {
        return "SELECT (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END), (resp = 2 OR resd = 0) FROM " + str + " WHERE " + conditionPrefix(str2) + "1 ORDER BY id DESC LIMIT " + i;
    }

    public static String summaryQuery(String str, String str2) {
        // Columns are total count, failures, valid count, sum, best and sum of squares; the last
        // allows variance without a second query.
        return "SELECT COUNT(*), SUM(CASE WHEN (resp = 2 OR resd = 0) THEN 1 ELSE 0 END), SUM(CASE WHEN (resp = 2 OR resd = 0) THEN 0 ELSE 1 END), SUM(CASE WHEN (resp = 2 OR resd = 0) THEN 0 ELSE (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) END), MIN(CASE WHEN (resp = 2 OR resd = 0) THEN NULL ELSE (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) END), SUM(CASE WHEN (resp = 2 OR resd = 0) THEN 0 ELSE (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) * (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) END) FROM " + str + " WHERE " + conditionPrefix(str2) + "1";
    }
}
