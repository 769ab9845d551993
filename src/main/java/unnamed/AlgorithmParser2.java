package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AlgorithmParser2 {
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
                    AlgorithmEntry commaEntry = AlgorithmParser2.parseNamedPair(line);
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
                        name = AlgorithmParser2.customFormulaName(++customIndex);
                    }
                    result.add(new AlgorithmEntry(name, formula));
                    pendingName = null;
                    continue;
                }
                // Two or more moves make the line a formula, which uses up the pending name.
                if (AlgorithmParser2.hasMultipleMoves(line)) {
                    String finalName = pendingName != null ? pendingName : AlgorithmParser2.customFormulaName(++customIndex);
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
        Object startIndex = value;
        if (startIndex == null) {
            return false;
        }
        String patternText = ((String) startIndex).trim();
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
        boolean firstLooksAlg = AlgorithmParser2.hasMultipleMoves(first);
        boolean secondLooksAlg = AlgorithmParser2.hasMultipleMoves(second);
        if (firstLooksAlg && !secondLooksAlg) {
            String tmp = first;
            first = second;
            second = tmp;
        }
        return new AlgorithmEntry(first, second);
    }

}
