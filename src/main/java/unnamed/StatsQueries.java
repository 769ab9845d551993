/*
 * Builds SQL text and placeholder argument arrays for statistics over result rows. Selection and
 * argument pairs travel as Object[]{where, args}, and appendDateFrom and appendIdCursor extend
 * them. buildFilterArgs produces the starting table, where clause and args, and the query builders
 * splice a table and a selection into SELECT statements through conditionPrefix. Rows with resp =
 * 2 or resd = 0 are left out of time sums, and the time value is rest plus 2000 when resp = 1.
 */
package unnamed;

import java.util.ArrayList;

public abstract class StatsQueries {
    public static Object[] appendDateFrom(String selection, String[] args, String dateFrom) {
        // Unlike appendIdCursor, a null or empty selection yields just "time >= ?" through the
        // empty prefix.
        String conditionPrefix = conditionPrefix(selection);
        String where = conditionPrefix + "time >= ?";
        if (args == null) {
            args = new String[0];
        }
        String[] newArgs = new String[args.length + 1];
        System.arraycopy(args, 0, newArgs, 0, args.length);
        // The date gets a midnight time suffix, so the bound starts at the beginning of that day.
        newArgs[args.length] = dateFrom + " 00:00:00";
        return new Object[]{where, newArgs};
    }

    public static Object[] appendIdCursor(String selection, String[] args, Long afterId) {
        if (selection == null) {
            selection = "";
        }
        if (args == null) {
            args = new String[0];
        }
        if (afterId == null) {
            return new Object[]{selection, args};
        }
        // With afterId 50, selection "a = ?" and args {"x"}, this yields "a = ? AND id < ?" with
        // {"x", "50"}; a null afterId returns the inputs unchanged apart from the null-to-empty
        // defaults.
        String where = selection.length() == 0 ? "id < ?" : selection + " AND id < ?";
        String[] newArgs = new String[args.length + 1];
        System.arraycopy(args, 0, newArgs, 0, args.length);
        newArgs[args.length] = String.valueOf(afterId);
        return new Object[]{where, newArgs};
    }

    public static String conditionPrefix(String selection) {
        // "a = ?" becomes "a = ? AND ", so callers can append one more condition; the queries then
        // append "1" so the WHERE clause stays valid when the selection is empty.
        return (selection == null || selection.length() == 0) ? "" : selection.concat(" AND ");
    }

    public static String dailyStatsQuery(String table, String selection) {
        // Groups rows by the first ten characters of time, and gives for each group the row count,
        // the excluded count and the summed time of the remaining rows.
        return "SELECT substr(time, 1, 10) AS d, COUNT(*), SUM(CASE WHEN (resp = 2 OR resd = 0) THEN 1 ELSE 0 END), SUM(CASE WHEN (resp = 2 OR resd = 0) THEN 0 ELSE (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) END) FROM " + table + " WHERE " + conditionPrefix(selection) + "1 GROUP BY d";
    }

    public static String histogramQuery(String table, String selection, int binWidth) {
        // Integer division buckets times by width binWidth; binWidth must not be 0.
        return "SELECT (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) / " + binWidth + " AS b, COUNT(*) FROM " + table + " WHERE " + conditionPrefix(selection) + "NOT (resp = 2 OR resd = 0) GROUP BY b ORDER BY b";
    }

    public static String joinConditions(ArrayList<String> conditions) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append(conditions.get(i));
        }
        return sb.toString();
    }

    public static Object[] buildFilterArgs(int sessionId, int puzzleId, int project, int sessionType, String dateFrom, String dateTo) {
        // Returns null for these puzzle and session type combinations, so callers must handle the
        // case where no query is built.
        if ((puzzleId == 1 && sessionType != 1) || (puzzleId == 2 && sessionType != 0)) {
            return null;
        }
        String[] tables = DatabaseHelper.sessionTables;
        // Sessions from 15 on share one table and are told apart by sid
        String table = sessionId < 15 ? tables[sessionId] : tables[15];
        ArrayList<String> conditions = new ArrayList<>();
        // Arguments are added in the same order as their placeholders in conditions, and the
        // joined clause relies on that order.
        ArrayList args = new ArrayList();
        if (dateFrom != null) {
            conditions.add("time >= ?");
            args.add(dateFrom + " 00:00:00");
        }
        if (dateTo != null) {
            conditions.add("time < ?");
            args.add(dateTo + " 00:00:00");
        }
        if (project == 0) {
            // Index 0 means no project; others map to Projects.names[project - 1].
            conditions.add("(project IS NULL OR project = '')");
        } else {
            conditions.add("project = ? AND project <> ''");
            args.add(Projects.names[project - 1]);
        }
        if (sessionId >= 15) {
            conditions.add("sid = ?");
            args.add(String.valueOf(sessionId));
        }
        // joinConditions never yields an empty string here, because a project condition is always
        // added.
        return new Object[]{table, joinConditions(conditions), args.toArray(new String[0])};
    }

    public static String recentMovesQuery(String table, String selection, int limit) {
        String where = conditionPrefix(selection) + "NOT (resp = 2 OR resd = 0) AND moves IS NOT NULL AND moves <> ''";
        return "SELECT moves, (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) FROM " + table + " WHERE " + where + " ORDER BY id DESC LIMIT " + limit;
    }

    public static String recentResultsQuery(String table, String selection, int limit) {
        return "SELECT (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END), (resp = 2 OR resd = 0) FROM " + table + " WHERE " + conditionPrefix(selection) + "1 ORDER BY id DESC LIMIT " + limit;
    }

    public static String summaryQuery(String table, String selection) {
        // Returns the total, the excluded count, the included count, and the sum, minimum and sum
        // of squares of the included times; MIN gets NULL for excluded rows, so they are ignored.
        return "SELECT COUNT(*), SUM(CASE WHEN (resp = 2 OR resd = 0) THEN 1 ELSE 0 END), SUM(CASE WHEN (resp = 2 OR resd = 0) THEN 0 ELSE 1 END), SUM(CASE WHEN (resp = 2 OR resd = 0) THEN 0 ELSE (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) END), MIN(CASE WHEN (resp = 2 OR resd = 0) THEN NULL ELSE (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) END), SUM(CASE WHEN (resp = 2 OR resd = 0) THEN 0 ELSE (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) * (rest + CASE WHEN resp = 1 THEN 2000 ELSE 0 END) END) FROM " + table + " WHERE " + conditionPrefix(selection) + "1";
    }
}
