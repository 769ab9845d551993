package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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
}
