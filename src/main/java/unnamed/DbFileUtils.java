/*
 * Names, lists, copies and prunes SQLite backup files of two families kept in directories:
 * normero- files and formula- files. The creating methods build a timestamped name and add a
 * numeric suffix until no file of that name exists. The listing methods return matching regular
 * files newest first, and the pruning methods rely on that order to keep the head of the list and
 * delete the rest. Names ending in .tmp never pass the .db name checks, so temp files stay out of
 * every list and out of the keep-newest pruning.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * NormeRo 与公式 SQLite 备份文件的命名、列举、复制与清理工具。
 */
public abstract class DbFileUtils {
    /**
     * The 16-byte, NUL-terminated header string that begins every SQLite 3 database file.
     */
    public static final byte[] headerMagic = new byte[] {
            'S', 'Q', 'L', 'i', 't', 'e', ' ', 'f', 'o', 'r', 'm', 'a', 't', ' ', '3', 0
    };

    /**
     * 返回最新的非升级备份；没有时返回最新的升级备份，目录中没有备份时返回 null。
     */
    public static File findLatestDbFile(File directory) {
        // The list is newest first, so the first non-upgrade name found is the newest ordinary
        // backup. For example, [upgrade A, plain B, plain C] returns B.
        List files = listNormeroDbFiles(directory);
        for (Object file : files) {
            if (!isUpgradeBackupName(((File) file).getName())) {
                return (File) file;
            }
        }
        // Reached only when every file is an upgrade backup or there are none. In the first case,
        // index 0 is the newest upgrade backup.
        if (files.isEmpty()) {
            return null;
        }
        return (File) files.get(0);
    }

    public static String sanitizeFileName(String name) {
        // Maps each char to itself or '_', so the result has the same length as the input; "daily
        // backup!" becomes "daily_backup_". Non-ASCII letters also become '_', and a null name
        // throws NullPointerException.
        StringBuilder sb = new StringBuilder(name.length());

        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);

            if ((ch >= 'a' && ch <= 'z') ||
                    (ch >= 'A' && ch <= 'Z') ||
                    (ch >= '0' && ch <= '9') ||
                    ch == '-' || ch == '_' || ch == '.') {

                sb.append(ch);
            } else {
                sb.append('_');
            }
        }

        return sb.toString();
    }

    /**
     * 列出 NormeRo SQLite 备份，按最后修改时间从新到旧排序。临时文件不会纳入列表。
     *
     * @param dbDirectory 备份所在目录。
     * @return SQLite 数据库文件列表。
     */
    public static List listNormeroDbFiles(File dbDirectory) {
        ArrayList result = new ArrayList();

        // A null path, a non-directory or a failed listFiles all yield an empty list rather than
        // null.
        if (dbDirectory != null && dbDirectory.isDirectory()) {
            File[] files = dbDirectory.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.isFile() && isNormeroDbName(file.getName())) {
                        result.add(file);
                    }
                }

                // Newest lastModified comes first. Equal times fall back to descending name order,
                // so "normero-<stamp>.db" precedes "normero-<stamp>-1.db" because '.' sorts after
                // '-'.
                Collections.sort(result, new Comparator<File>() {
                    public int compare(File a, File b) {
                        int timeCompare = Long.compare(b.lastModified(), a.lastModified());
                        if (timeCompare != 0) {
                            return timeCompare;
                        }
                        return b.getName().compareTo(a.getName());
                    }
                });
            }
        }

        return result;
    }

    public static File createNormeroDbFile(File directory, long timestamp, String exportType) {
        // Locale.US keeps the digits ASCII, and the default time zone sets the clock fields. The
        // result is normero-yyyyMMdd-HHmmss[-type].db, with -1, -2 and so on appended until the
        // name is unused.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        String name = "normero-" + format.format(new Date(timestamp));
        if (exportType != null && !exportType.isEmpty()) {
            // The type is sanitized first, so "auto save" yields "normero-<stamp>-auto_save.db".
            name = name + "-" + sanitizeFileName(exportType);
        }

        File file = new File(directory, name + ".db");
        int suffix = 1;
        while (file.exists()) {
            file = new File(directory, name + "-" + suffix + ".db");
            suffix++;
        }
        return file;
    }

    /**
     * 生成 NormeRo 临时文件名，已存在时追加序号。
     *
     * @param dbDirectory 临时文件所在目录。
     * @param timestamp 用于文件名的时间戳。
     * @return 尚不存在的临时文件对象。
     */
    public static File createNormeroTempFile(File dbDirectory, long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        String baseName = "normero-" + format.format(new Date(timestamp));
        // The .tmp extension keeps these files out of isNormeroDbName, and so out of listing and
        // pruning. clearFormulaTempFiles still deletes them when they sit in the directory it
        // clears.
        File file = new File(dbDirectory, baseName + ".tmp");
        int suffix = 1;

        while (file.exists()) {
            file = new File(dbDirectory, baseName + "-" + suffix + ".tmp");
            suffix++;
        }

        return file;
    }

    /**
     * 复制文件；复制失败时删除目标文件。
     *
     * @param source 源文件。
     * @param target 目标文件。
     * @return 成功时返回 true，否则返回 false。
     */
    public static boolean copyFile(File source, File target) {
        // Returns false without touching target when either argument is null or source is not a
        // regular file.
        if (source == null || target == null || !source.isFile()) {
            return false;
        }

        File targetParent = target.getParentFile();
        // Missing parent directories are created; if that fails, the copy is not attempted.
        if (targetParent != null && !targetParent.exists() && !targetParent.mkdirs()) {
            return false;
        }

        try {
            FileInputStream input = new FileInputStream(source);
            try {
                FileOutputStream output = new FileOutputStream(target);
                try {
                    // Copies in 64 KiB chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[65536];
                    int read;
                    while ((read = input.read(buffer)) != -1) {
                        output.write(buffer, 0, read);
                    }
                    output.flush();
                    // Calling flush and then sync forces the bytes to the storage device before
                    // close, so a true result means the copy is on disk, not only in buffers.
                    output.getFD().sync();
                } finally {
                    output.close();
                }
            } finally {
                input.close();
            }
            return true;
        } catch (IOException ignored) {
            // Any IOException lands here, including one from close, and the partial target is
            // removed so a truncated copy is not left behind.
            target.delete();
            return false;
        }
    }

    public static boolean isNormeroDbName(String name) {
        // Requires at least one char between prefix and suffix, so "normero-.db" is rejected.
        return name != null &&
                name.startsWith("normero-") &&
                name.endsWith(".db") &&
                name.length() > "normero-".length() + ".db".length() &&
                !"before-restore.db".equals(name) &&
                !name.endsWith(".tmp");
    }

    public static boolean isUpgradeBackupName(String name) {
        // Needs dashes on both sides: "normero-<stamp>-upgrade-1.db" matches,
        // "normero-<stamp>-upgrade.db" does not.
        return isNormeroDbName(name) && name.contains("-upgrade-");
    }

    /**
     * 删除旧的 NormeRo SQLite 备份文件，只保留最新的若干个。
     *
     * @param dbDirectory 备份所在目录。
     * @param keepCount 需要保留的最新备份数量；小于 1 时按 1 处理。
     * @return 成功删除的文件数量。
     */
    public static int deleteOldNormeroDbFiles(File dbDirectory, int keepCount) {
        // Clamping to 1 means the newest backup is never deleted, even for a keepCount of 0 or
        // below.
        int normalizedKeepCount = keepCount < 1 ? 1 : keepCount;
        List files = listNormeroDbFiles(dbDirectory);
        int deleted = 0;

        // Files are newest first, so indexes from the keep count onward are the oldest; 5 files
        // with keepCount 3 delete indexes 3 and 4. Failed deletes are skipped and not counted.
        for (int i = normalizedKeepCount; i < files.size(); i++) {
            if (((File) files.get(i)).delete()) {
                deleted++;
            }
        }

        return deleted;
    }

    /**
     * 删除旧的公式 SQLite 导出备份，只保留最新的若干个。
     *
     * @param formulaDirectory 公式导出目录。
     * @param keepCount 需要保留的最新公式导出数量；小于 1 时按 1 处理。
     * @return 成功删除的文件数量。
     */
    public static int deleteOldFormulaDbFiles(File formulaDirectory, int keepCount) {
        // Same clamp and newest-first pruning as deleteOldNormeroDbFiles, applied to formula- .db
        // files.
        int normalizedKeepCount = keepCount < 1 ? 1 : keepCount;
        List files = listFormulaDbFiles(formulaDirectory);
        int deleted = 0;

        for (int i = normalizedKeepCount; i < files.size(); i++) {
            if (((File) files.get(i)).delete()) {
                deleted++;
            }
        }

        return deleted;
    }

    /**
     * 删除目录中的 NormeRo SQLite 备份文件以及 normero- 开头的临时文件。
     *
     * @param formulaDirectory 要清理的目录。
     * @return 成功删除的文件数量。
     */
    public static int clearFormulaTempFiles(File formulaDirectory) {
        int deleted = 0;
        // A null or non-directory argument deletes nothing and returns 0.
        if (formulaDirectory == null || !formulaDirectory.isDirectory()) {
            return deleted;
        }

        File[] files = formulaDirectory.listFiles();
        if (files == null) {
            return deleted;
        }

        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String name = file.getName();
            // && binds tighter than ||, so a file goes if it is a NormeRo backup, or if it starts
            // with normero- and ends with .tmp. formula- files are kept.
            if (file.isFile() && (isNormeroDbName(name) || name.startsWith("normero-") && name.endsWith(".tmp"))
                    && file.delete()) {
                deleted++;
            }
        }

        return deleted;
    }

    public static File createFormulaTempFile(File formulaDirectory, long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        // Same scheme as createNormeroTempFile with the formula- prefix. clearFormulaTempFiles
        // does not remove these files.
        String baseName = "formula-" + format.format(new Date(timestamp));
        File file = new File(formulaDirectory, baseName + ".tmp");
        int suffix = 1;

        while (file.exists()) {
            file = new File(formulaDirectory, baseName + "-" + suffix + ".tmp");
            suffix++;
        }

        return file;
    }

    public static List listFormulaDbFiles(File formulaDirectory) {
        // Same filtering, empty-list cases and newest-first ordering as listNormeroDbFiles,
        // applied to formula- names.
        ArrayList result = new ArrayList();

        if (formulaDirectory != null && formulaDirectory.isDirectory()) {
            File[] files = formulaDirectory.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (file.isFile() && isFormulaDbName(file.getName())) {
                        result.add(file);
                    }
                }

                Collections.sort(result, new Comparator<File>() {
                    public int compare(File a, File b) {
                        int timeCompare = Long.compare(b.lastModified(), a.lastModified());
                        if (timeCompare != 0) {
                            return timeCompare;
                        }
                        return b.getName().compareTo(a.getName());
                    }
                });
            }
        }

        return result;
    }

    public static boolean isFormulaDbName(String name) {
        // Accepts formula-<something>.db with at least one char between prefix and suffix, so
        // "formula-.db" is rejected.
        return name != null &&
                name.startsWith("formula-") &&
                name.endsWith(".db") &&
                name.length() > "formula-".length() + ".db".length() &&
                !name.endsWith(".tmp");
    }

    /**
     * 创建新的公式 SQLite 导出文件名，已存在时追加序号。
     *
     * @param formulaDirectory 公式导出目录。
     * @param timestamp 导出时间戳。
     * @return 尚不存在的文件对象。
     */
    public static File createFormulaDbFile(File formulaDirectory, long timestamp, String exportType) {
        // Same naming and numbering as createNormeroDbFile, with the formula- prefix.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
        String name = "formula-" + format.format(new Date(timestamp));
        if (exportType != null && !exportType.isEmpty()) {
            // The type is sanitized as in createNormeroDbFile, so it can add only ASCII letters,
            // digits, '-', '_' and '.'.
            name = name + "-" + sanitizeFileName(exportType);
        }

        File file = new File(formulaDirectory, name + ".db");
        int suffix = 1;
        while (file.exists()) {
            file = new File(formulaDirectory, name + "-" + suffix + ".db");
            suffix++;
        }
        return file;
    }
}
