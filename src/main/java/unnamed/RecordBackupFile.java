/*
 * Keeps one JSON backup of page records in the files directory. It writes through a temporary file
 * and a rename, reads the whole file back as text, and decides whether a backup is worth
 * restoring.
 */
package unnamed;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Cuber Lite 页面成绩的备份文件（filesDir/cuber-lite-records.json）：先写临时文件再改名，读不到时为 null。
 */
public class RecordBackupFile {
    public final File file;

    public RecordBackupFile(File filesDir) {
        file = new File(filesDir, "cuber-lite-records.json");
    }

    /**
     * Both methods synchronize on this instance, so through one object a read cannot overlap a
     * write.
     */
    public synchronized void writeRecords(String json) {
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
            // sync forces the bytes to storage before the rename, so a finished rename points at
            // fully flushed data.
            out.getFD().sync();
        } catch (Exception e) {
            LogUtil.warn("cuber backup: " + e);
            // On a write failure the previous backup is left alone, and the temporary file may
            // remain.
            return;
        }
        // A false result from renameTo is only logged; callers get no signal.
        if (!tmp.renameTo(file)) LogUtil.warn("cuber backup: rename failed");
    }

    public synchronized String readRecords() {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** 备份是成绩数组且比页面现有的 pageCount 条多时才值得恢复。 */
    public static boolean checkRecords(int pageCount, String records) {
        if (!ExportUtils.isValidRecordsJson(records)) return false;
        try {
            // Example: a page with 10 records and a backup array of 12 returns true, while equal
            // counts return false.
            return new JSONArray(records).length() > pageCount;
        } catch (Exception e) {
            return false;
        }
    }
}
