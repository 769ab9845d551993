/*
 * Normalizes short typed text by deleting whitespace and control characters in a single regex
 * pass.
 */
package unnamed;

/** 清理用户输入的短文本（邀请码等）。 */
public abstract class TextSanitizer {
    /** 去掉所有空白与控制字符；null 为 ""。 */
    public static String sanitize(String text) {
        // " AB 12\n" becomes "AB12"; characters inside the text are removed too, not just at the
        // ends.
        return text == null ? "" : text.replaceAll("[\\s\\p{Cntrl}]+", "");
    }
}
