/*
 * Reduces Markdown text to a plain dash list after dropping a leading front-matter block.
 */
package unnamed;

public abstract class MarkdownUtils {
    public static String normalizeMarkdownList(String content) {
        if (content == null || content.isEmpty()) {
            return "";
        }
        String[] lines;
        // Removes a block that opens the text with a --- line and ends at the next --- line,
        // together with the whitespace after it.
        String cleanContent = content.replaceFirst("(?s)^---\\s*(?:\\r?\\n).*?(?:\\r?\\n)---\\s*", "");
        StringBuilder normalized = new StringBuilder();
        lines = cleanContent.split("\\r?\\n");
        for (String line : lines) {
            String trimmed = line == null ? "" : line.trim();
            // A marker must be followed by whitespace, so "-a" and a lone "-" are skipped. For
            // example, "* x" becomes "- x" and "2. y" becomes "- y".
            if (!trimmed.isEmpty() && trimmed.matches("^([-*+]|\\d+\\.)\\s+.*")) {
                String text = trimmed.replaceFirst("^([-*+]|\\d+\\.)\\s+", "").trim();
                if (!text.isEmpty()) {
                    if (normalized.length() > 0) {
                        normalized.append('\n');
                    }
                    normalized.append("- ").append(text);
                }
            }
        }
        if (normalized.length() > 0) {
            return normalized.toString();
        }
        // Text with no list items is returned whole, trimmed.
        return cleanContent.trim();
    }

    /**
     * True only when value is positive and above threshold; (3, -5) is true but (0, -5) is false.
     */
    public static boolean isPositiveAndGreater(int value, int threshold) {
        return value > 0 && value > threshold;
    }
}
