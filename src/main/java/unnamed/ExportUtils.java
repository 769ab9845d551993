/*
 * Helpers for exporting records: they build a default file name from a timestamp, list the offered
 * MIME types, and check that import text is a non-empty bracketed array within a size limit.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 成绩导出的纯逻辑工具：文件名生成、导出文本校验、MIME 列表。
 *
 * <p>文件名格式：
 * <pre>
 *   NormeRo-BLE-cuber-records-yyyyMMdd-HHmmss.json
 * </pre>
 */
public abstract class ExportUtils {

    /**
     * 由给定时间戳(毫秒)生成导出文件默认名，时间按本地时区格式化。
     */
    public static String buildExportFileName(long timeMillis) {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads; Locale.US keeps the digits ASCII.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        return "NormeRo-BLE-cuber-records-" + fmt.format(new Date(timeMillis)) + ".json";
    }

    /**
     * 导出 MIME 列表，依次为 {@code application/json}、{@code text/plain}、
     * {@code application/octet-stream}。
     */
    public static String[] exportMimeTypes() {
        return new String[]{
                "application/json",
                "text/plain",
                "application/octet-stream",
        };
    }

    /**
     * 校验导入文本：去除首尾空白后须形如 {@code [...]} 且不是 {@code []}，
     * 原文本的 UTF-8 字节数不超过 4 MiB。
     */
    public static boolean isValidRecordsJson(String text) {
        if (text == null) {
            return false;
        }
        String trimmed = text.trim();
        // Trimmed text of three characters passes all checks when it looks like "[ ]", since only
        // the exact "[]" is rejected.
        if (trimmed.length() < 3) {
            return false;
        }
        if (!trimmed.startsWith("[") || !trimmed.endsWith("]")) {
            return false;
        }
        if ("[]".equals(trimmed)) {
            return false;
        }
        // The limit counts the untrimmed text: 4 * 1024 * 1024 = 4194304 bytes, and each non-ASCII
        // character takes two to four bytes.
        return text.getBytes(StandardCharsets.UTF_8).length <= 4 * 1024 * 1024;
    }
}
