package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AlgorithmParser {

    public static int stageIndex(String name) {
        if (name == null) {
            return -1;
        }
        String n = name.toLowerCase(Locale.US);
        if (n.contains("cross") || n.contains("十字") || n.contains("eoline") || n.equals("fb")) {
            return 0;
        }
        if (n.startsWith("f2l") || n.startsWith("sb")) {
            return 1;
        }
        if (n.contains("oll") || n.contains("cmll")) {
            return 2;
        }
        if (n.contains("pll") || n.contains("lse") || n.contains("l6e")) {
            return 3;
        }
        return -1;
    }

    public static int[] parseStageCounts(String comment) {
        return countStages(parseCommentLines(comment));
    }

    public static int countMoves(String s) {
        if (s == null) {
            return 0;
        }
        int count = 0;
        int i = 0;
        int len = s.length();
        while (i < len) {
            while (i < len && isWhitespace(s.charAt(i))) {
                i++;
            }
            if (i >= len) {
                break;
            }
            int start = i;
            while (i < len && !isWhitespace(s.charAt(i))) {
                i++;
            }
            int tokenLen = i - start;
            if ((tokenLen == 1 || tokenLen == 2) && isMoveLetter(s.charAt(start))) {
                if (tokenLen == 1) {
                    count++;
                } else {
                    char suffix = s.charAt(start + 1);
                    if (suffix == '2' || suffix == '\'' || suffix == '’') {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public static boolean isMoveLetter(char c) {
        switch (c) {
            case 'U':
            case 'R':
            case 'F':
            case 'D':
            case 'L':
            case 'B':
            case 'M':
            case 'E':
            case 'S':
            case 'x':
            case 'y':
            case 'z':
                return true;
            default:
                return false;
        }
    }

    public static boolean isWhitespace(char c) {
        return c == ' ' || c == '\n' || c == '\r' || c == '\t' || c == '\f' || c == '\u000B';
    }

    public static boolean hasStageComment(TextSource source) {
        if (source == null) {
            return false;
        }
        int limit = Math.min(source.getCount(), 20);
        for (int i = 0; i < limit; i++) {
            List<CommentEntry> entries = parseCommentLines(getLineText(source, i));
            if (entries != null) {
                for (CommentEntry e : entries) {
                    if (stageIndex(e.text) >= 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static List<CommentEntry> parseCommentLines(String alg) {
        if (alg == null || alg.length() == 0) {
            return null;
        }
        List<CommentEntry> out = new ArrayList<CommentEntry>();
        int pendingMoves = 0;
        boolean foundComment = false;
        int len = alg.length();
        int start = 0;
        while (start <= len) {
            int end = alg.indexOf('\n', start);
            String line;
            if (end < 0) {
                line = alg.substring(start);
            } else {
                line = alg.substring(start, end);
            }
            int slash = line.indexOf("//");
            if (slash >= 0) {
                foundComment = true;
                int moves = countMoves(line.substring(0, slash));
                String comment = line.substring(slash + 2).trim();
                if (comment.length() > 0) {
                    out.add(new CommentEntry(comment, pendingMoves + moves));
                }
                pendingMoves = 0;
            } else {
                pendingMoves += countMoves(line);
            }
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
        if (!foundComment || out.isEmpty()) {
            return null;
        }
        int total = 0;
        for (CommentEntry e : out) {
            total += e.moveCount;
        }
        return total > 0 ? out : null;
    }

    public static String getLineText(TextSource source, int i) {
        try {
            return source.getText(i, 13);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static int[] countStages(List<CommentEntry> entries) {
        if (entries == null || entries.isEmpty()) {
            return null;
        }
        int[] counts = new int[stageNames.length];
        int matched = 0;
        for (CommentEntry e : entries) {
            int idx = stageIndex(e.text);
            if (idx >= 0) {
                counts[idx] += e.moveCount;
                matched++;
            }
        }
        if (matched == 0) {
            return null;
        }
        int total = 0;
        for (int i = 0; i < counts.length; i++) {
            total += counts[i];
        }
        return total > 0 ? counts : null;
    }

    public static final String[] stageNames = new String[]{"十字", "F2L", "OLL", "PLL"};

    public static final class CommentEntry {
        public final String text;
        public final int moveCount;

        public CommentEntry(String text, int moveCount) {
            this.text = text;
            this.moveCount = moveCount;
        }
    }

    /**
     * Group 1 is the text inside the brackets (may be empty) and group 2 the rest of the line, so
     * "[T] R U R'" gives "T" and "R U R'".
     */
    public static final Pattern SECTION_PATTERN = Pattern.compile("^\\s*\\[([^\\]]*)\\]\\s*(.*)$");
    /**
     * A move letter counts only at the start or after a non-letter, and the match takes that
     * character too, so moves written without separators like "RUR" count once.
     */
    public static final Pattern MOVE_PATTERN = Pattern.compile("(?:^|[^A-Za-z])[UDLRFBudrlfbMESxyz]'?2?");

    public static final class AlgorithmEntry {
        public final String name;
        public final String formula;

        public AlgorithmEntry(String name, String formula) {
            this.name = name;
            this.formula = formula;
        }

        @Override
        public String toString() {
            return "[" + this.name + "] " + this.formula;
        }
    }

    /**
     * Returns a raw list of AlgorithmEntry, empty for null or empty text. A line that throws is
     * skipped without notice.
     */
    public static List parseAlgorithms(String text) {
        ArrayList result = new ArrayList();
        if (text == null || text.length() == 0) {
            return result;
        }
        String[] lines = text.split("\r\n?|\n");
        String pendingName = null;
        int customIndex = 0;
        for (String rawLine : lines) {
            try {
                String line = rawLine == null ? "" : rawLine.trim();
                if (line.length() == 0 || line.startsWith("#") || line.startsWith("//")) {
                    continue;
                }
                // Only non-section lines containing a comma are tried as pairs; a header row or a
                // pair with an empty side falls through to the rules below.
                if (line.indexOf(44) >= 0 && !SECTION_PATTERN.matcher(line).find()) {
                    AlgorithmEntry commaEntry = AlgorithmParser.parseNamedPair(line);
                    if (commaEntry != null) {
                        result.add(commaEntry);
                        pendingName = null;
                        continue;
                    }
                }
                Matcher sectionMatcher = SECTION_PATTERN.matcher(line);
                if (sectionMatcher.find()) {
                    String name = sectionMatcher.group(1).trim();
                    String formula = sectionMatcher.group(2).trim();
                    // "[Name]" alone names the next formula line; "[]" alone clears any pending
                    // name.
                    if (formula.length() == 0) {
                        pendingName = name.length() == 0 ? null : name;
                        continue;
                    }
                    if (name.length() == 0) {
                        // customIndex grows only for auto-named entries, so they are numbered 1,
                        // 2, 3 in order.
                        name = AlgorithmParser.customFormulaName(++customIndex);
                    }
                    result.add(new AlgorithmEntry(name, formula));
                    pendingName = null;
                    continue;
                }
                // Two or more moves make the line a formula, which uses up the pending name.
                if (AlgorithmParser.hasMultipleMoves(line)) {
                    String finalName = pendingName != null ? pendingName : AlgorithmParser.customFormulaName(++customIndex);
                    result.add(new AlgorithmEntry(finalName, line));
                    pendingName = null;
                    continue;
                }
                // Any other line becomes the pending name, replacing an earlier one.
                pendingName = line;
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Writes "[name]\nformula\n" per entry with a blank line between entries, skipping empty
     * formulas and writing a null name as "[]". Every element must be an AlgorithmEntry or the
     * cast throws. When read back, a formula with fewer than two moves becomes a name.
     */
    public static String formatAlgorithms(List entries) {
        StringBuilder output;
        if (entries == null) {
            return "";
        }
        output = new StringBuilder();
        boolean first = true;
        for (Object rawEntry : entries) {
            AlgorithmEntry entry = (AlgorithmEntry) rawEntry;
            if (entry == null || entry.formula == null || entry.formula.length() == 0) {
                continue;
            }
            if (!first) {
                output.append('\n');
            }
            output.append('[')
              .append(entry.name != null ? entry.name : "")
              .append("]\n")
              .append(entry.formula)
              .append('\n');
            first = false;
        }
        return output.toString();
    }

    public static String customFormulaName(int index) {
        return "\u81ea\u5b9a\u4e49\u516c\u5f0f " + index;
    }

    /**
     * True as soon as a second move is found; null or blank input gives false.
     */
    public static boolean hasMultipleMoves(String value) {
        if (value == null) {
            return false;
        }
        String patternText = value.trim();
        if (patternText.length() == 0) {
            return false;
        }
        Matcher matcher = MOVE_PATTERN.matcher(patternText);
        int count = 0;
        while (matcher.find()) {
            if (++count < 2) continue;
            return true;
        }
        return false;
    }

    /**
     * Only the first two comma fields are used. A header row "name,alg" or "alg,name" in any case
     * yields null. If only the first field looks like moves, the fields swap, so "R U R' U', Sexy"
     * gives name "Sexy".
     */
    public static AlgorithmEntry parseNamedPair(String line) {
        String[] parts = line.split(",", -1);
        if (parts.length < 2) {
            return null;
        }
        String first = parts[0].trim();
        String second = parts[1].trim();
        if (first.length() == 0 || second.length() == 0) {
            return null;
        }
        String headerKey = first.toLowerCase(Locale.ROOT) + "," + second.toLowerCase(Locale.ROOT);
        if (headerKey.equals("name,alg") || headerKey.equals("alg,name")) {
            return null;
        }
        boolean firstLooksAlg = AlgorithmParser.hasMultipleMoves(first);
        boolean secondLooksAlg = AlgorithmParser.hasMultipleMoves(second);
        if (firstLooksAlg && !secondLooksAlg) {
            String tmp = first;
            first = second;
            second = tmp;
        }
        return new AlgorithmEntry(first, second);
    }

}
