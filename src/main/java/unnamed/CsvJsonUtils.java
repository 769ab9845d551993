/*
 * Turns solve records into CSV or JSON text and reads CSV back into records. Writers escape each
 * text field and write null fields as empty text. Reading runs parseCsvRows to split the text into
 * cells, then parseCsvEntries skips a header row, drops rows without a positive time and fills
 * records. The time_ms header that toCsv writes is one the reader recognises and skips.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public abstract class CsvJsonUtils {

    /**
     * Mutable record with no validation; text fields start as empty strings, and a null assigned
     * later is written as empty text.
     */
    public static final class SolveRecord {
        public long timeMs;
        public int penalty;
        public String scramble = "";
        public String date = "";
        public String comment = "";
        public String moves = "";
    }

    /**
     * The header line is written even for a null or empty list, null elements are skipped, and
     * every row, the last included, ends with a newline.
     */
    public static String toCsv(List records) {
        StringBuilder sb = new StringBuilder(128);
        sb.append("time_ms,penalty,scramble,date,comment,moves\n");
        if (records == null) {
            return sb.toString();
        }
        Iterator iter = records.iterator();
        while (iter.hasNext()) {
            SolveRecord record = (SolveRecord) iter.next();
            if (record == null) {
                continue;
            }
            sb.append(record.timeMs);
            sb.append(',');
            sb.append(record.penalty);
            sb.append(',');
            sb.append(escapeCsv(record.scramble));
            sb.append(',');
            sb.append(escapeCsv(record.date));
            sb.append(',');
            sb.append(escapeCsv(record.comment));
            sb.append(',');
            sb.append(escapeCsv(record.moves));
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * A null or empty name becomes results, so one record with time 12345, penalty 0 and empty
     * text gives {"sessionData":{"results":[{"time":12345,"penalty":0,"scramble":"",...}]}}.
     */
    public static String toJsonSession(List records, String sessionName) {
        String safeName = (sessionName == null || sessionName.isEmpty())
                ? "results"
                : sessionName;
        StringBuilder sb = new StringBuilder(256);
        sb.append("{\"sessionData\":{\"");
        sb.append(escapeJson(safeName));
        sb.append("\":[");
        if (records != null) {
            boolean first = true;
            for (int i = 0; i < records.size(); i++) {
                SolveRecord record = (SolveRecord) records.get(i);
                if (record == null) {
                    continue;
                }
                // The comma goes before every written record but the first; skipped nulls count for nothing.
                if (!first) {
                    sb.append(',');
                }
                first = false;
                sb.append("{\"time\":");
                sb.append(record.timeMs);
                sb.append(",\"penalty\":");
                sb.append(record.penalty);
                sb.append(",\"scramble\":");
                sb.append(quoteJson(record.scramble));
                sb.append(",\"date\":");
                sb.append(quoteJson(record.date));
                sb.append(",\"comment\":");
                sb.append(quoteJson(record.comment));
                sb.append(",\"moves\":");
                sb.append(quoteJson(record.moves));
                sb.append('}');
            }
        }
        sb.append("]}}");
        return sb.toString();
    }

    public static List parseCsvEntries(String csv) {
        List entries = new ArrayList();
        if (csv == null) {
            return entries;
        }
        List rows = parseCsvRows(csv);
        int startIndex = 0;
        if (!rows.isEmpty()) {
            // Only the first cell of the first row is checked, trimmed and lower-cased under
            // Locale.US; if it equals time_ms, time or the third literal, that row is skipped as a
            // header.
            String header = ((List) rows.get(0)).isEmpty() ? "" : ((String) ((List) rows.get(0)).get(0))
                    .trim()
                    .toLowerCase(Locale.US);
            if (header.equals("time_ms")
                    || header.equals("time")
                    || header.equals("\u65f6\u95f4")) {
                startIndex = 1;
            }
        }
        for (int i = startIndex; i < rows.size(); i++) {
            List row = (List) rows.get(i);
            // A row needs time, penalty and scramble cells; a blank line parses as one empty cell
            // and is dropped here, and missing date, comment or moves become empty strings.
            if (row.size() < 3) {
                continue;
            }
            long timeMs = parseTimeMs((String) row.get(0));
            // Zero, negative and unparseable times all drop the row.
            if (timeMs <= 0) {
                continue;
            }
            SolveRecord record = new SolveRecord();
            record.timeMs = timeMs;
            if (row.size() > 1) {
                record.penalty = parseIntOrDefault((String) row.get(1), 0);
            }
            record.scramble = row.size() > 2 ? (String) row.get(2) : "";
            record.date = row.size() > 3 ? (String) row.get(3) : "";
            record.comment = row.size() > 4 ? (String) row.get(4) : "";
            record.moves = row.size() > 5 ? (String) row.get(5) : "";
            entries.add(record);
        }
        return entries;
    }

    /**
     * Quote-aware scanner: inside quotes a doubled quote yields one quote, and commas, CR and LF
     * are kept; outside, a quote opens quoting even mid-cell and CR is dropped. The input a,"b""c"
     * plus a newline gives one row with cells a and b"c. The text must not be null, because
     * length() is called on it.
     */
    public static List parseCsvRows(String csv) {
        List rows = new ArrayList();
        List row = new ArrayList();
        StringBuilder cell = new StringBuilder();
        boolean inQuotes = false;
        int length = csv.length();
        int i = 0;
        while (i < length) {
            char ch = csv.charAt(i);
            if (inQuotes) {
                if (ch == '"') {
                    if (i + 1 < length && csv.charAt(i + 1) == '"') {
                        cell.append('"');
                        i++;
                    } else {
                        inQuotes = false;
                    }
                } else {
                    cell.append(ch);
                }
            } else if (ch == '"') {
                inQuotes = true;
            } else if (ch == ',') {
                row.add(cell.toString());
                cell.setLength(0);
            } else if (ch == '\n') {
                row.add(cell.toString());
                cell.setLength(0);
                rows.add(row);
                row = new ArrayList();
            } else if (ch != '\r') {
                cell.append(ch);
            }
            i++;
        }
        // Keeps a last row that lacks a trailing newline; text ending in a newline adds no empty
        // row, and empty text gives no rows.
        if (cell.length() > 0 || !row.isEmpty()) {
            row.add(cell.toString());
            rows.add(row);
        }
        return rows;
    }

    /**
     * Whole numbers count as milliseconds and decimals as seconds: 12 gives 12, 12.345 gives 12345
     * and 12.3456 rounds to 12346. Null, blank or non-numeric text gives 0.
     */
    public static long parseTimeMs(String raw) {
        String value = raw == null ? "" : raw.trim();
        if (value.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ignored) {
            try {
                return Math.round(Double.parseDouble(value) * 1000.0);
            } catch (NumberFormatException ignored2) {
                return 0;
            }
        }
    }

    /**
     * Null or blank input reaches parseInt as an empty string, which throws, so the default is
     * returned.
     */
    public static int parseIntOrDefault(String raw, int defaultValue) {
        try {
            String value = raw == null ? "" : raw.trim();
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return defaultValue;
        }
    }

    /**
     * Quotes only values holding a comma, quote, CR or LF, doubling inner quotes: say "hi" becomes
     * "say ""hi""".
     */
    public static String escapeCsv(String value) {
        if (value == null) {
            return "";
        }
        if (value.indexOf(',') < 0
                && value.indexOf('"') < 0
                && value.indexOf('\n') < 0
                && value.indexOf('\r') < 0) {
            return value;
        }
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    public static String quoteJson(String value) {
        return "\"" + escapeJson(value) + "\"";
    }

    public static String escapeJson(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length() + 8);
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            switch (ch) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (ch < 0x20) {
                        sb.append(String.format("\\u%04x", (int) ch));
                    } else {
                        sb.append(ch);
                    }
                    break;
            }
        }
        return sb.toString();
    }
}
