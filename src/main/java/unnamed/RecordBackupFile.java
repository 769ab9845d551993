package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;

/**
 * Cuber Lite 页面成绩的备份文件（filesDir/cuber_records.json）：先写临时文件再改名，中途失败不留半个文件。
 */
public final class RecordBackupFile {
    public final File file;

    public RecordBackupFile(File filesDir) {
        file = new File(filesDir, "cuber_records.json");
    }

    public synchronized void writeRecords(String json) {
        File tmp = new File(file.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) tmp.delete();
    }

    /** 没有备份或读取失败时为 null。 */
    public synchronized String readRecords() {
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** 备份可用于恢复：是导出格式的 JSON 数组，且多于 min 条。 */
    public static boolean checkRecords(int min, String records) {
        if (!ExportUtils.isValidRecordsJson(records)) return false;
        try {
            return new JSONArray(records).length() > min;
        } catch (Exception e) {
            return false;
        }
    }
}
