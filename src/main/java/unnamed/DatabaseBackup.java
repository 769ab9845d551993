/*
 * Backs up and restores the main SQLite database and a separate formula database inside a backup
 * folder under the app files directory. Each backup copies the file, or lets the helper export it,
 * into a temp file, renames it to a final name built by DbFileUtils, then prunes older backups to
 * 3 or 1 depending on free space. ensureFreeSpace runs before each copy, so a low disk first drops
 * old backups. runDailyBackup is guarded by the shared sBackupRunning flag and a stored day
 * string, and restoreBackup snapshots the current database before replacing it with a
 * count-checked copy.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Formatter;
import android.util.Log;

import com.normero.APP;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 数据库本地备份：升级前快照 + 每日一次自动备份 + 备份文件管理与恢复。
 * <p>
 * 备份目录为 {@code filesDir/backup}，文件命名与清理见 {@link unnamed.DbFileUtils}。
 * 每次落盘前做磁盘空间检查，空间不足时先清理旧备份。
 */
public abstract class DatabaseBackup {

	/** 自动备份是否正在运行（防重入）。 */
	public static final AtomicBoolean sBackupRunning = new AtomicBoolean(false);

	/**
	 * 升级前的安全快照：checkpoint 排空 WAL → 校验主库非空 → 拷贝至备份目录 → 清理旧备份。
	 *
	 * @param db           主库句柄
	 * @param oldDbVersion 旧 schema 版本号（写入快照描述）
	 */
	public static File backupBeforeUpgrade(Context context, SQLiteDatabase db, int oldDbVersion) {
		// Checkpointing first moves WAL pages into the main file, so the plain file copy below
		// includes recently committed changes.
		checkpointWal(db);
		Context appCtx = context.getApplicationContext();
		File mainFile = appCtx.getDatabasePath("spdcube.db");
		// A missing or empty main file yields null before the backup folder is touched.
		if (!mainFile.isFile() || mainFile.length() == 0)
			return null;
		File backupDir = getBackupDir(appCtx);
		long nowMs = System.currentTimeMillis();
		ensureFreeSpace(backupDir, mainFile.length());
		// Copying to a temp file and renaming afterwards means a partial copy never carries a
		// final backup name.
		File tmp = DbFileUtils.createNormeroTempFile(backupDir, nowMs);
		if (!DbFileUtils.copyFile(mainFile, tmp)) {
			tmp.delete();
			return null;
		}
		// The trigger text goes into the final name; for example, an old version of 7 gives the
		// label upgrade-v7.
		return finishBackup(backupDir, tmp, nowMs, "upgrade-v" + oldDbVersion);
	}

	/**
	 * 公式库升级前的单独备份。
	 *
	 * @param oldDbVersion 旧 schema 版本号
	 */
	public static File backupFormulaDatabase(Context context, int oldDbVersion) {
		Context appCtx = context.getApplicationContext();
		File formulaFile = appCtx.getDatabasePath("formula_lib.db");
		if (!formulaFile.isFile() || formulaFile.length() == 0)
			return null;
		File backupDir = getBackupDir(appCtx);
		long nowMs = System.currentTimeMillis();
		ensureFreeSpace(backupDir, formulaFile.length());
		File tmp = DbFileUtils.createFormulaTempFile(backupDir, nowMs);
		if (!DbFileUtils.copyFile(formulaFile, tmp)) {
			tmp.delete();
			return null;
		}
		File dst = DbFileUtils.createFormulaDbFile(backupDir, nowMs,
				"upgrade-v" + oldDbVersion);
		if (!tmp.renameTo(dst)) {
			tmp.delete();
			Log.w("dct", "formula backup rename failed: " + tmp + " -> " + dst);
			return null;
		}
		// Uses the same pruning rule as finishBackup, but applied to formula backups only.
		int keep = backupDir.getUsableSpace() >= dst.length() << 1 ? 3 : 1;
		DbFileUtils.deleteOldFormulaDbFiles(backupDir, keep);
		return dst;
	}

	/**
	 * 备份主库；有 helper 时由它导出，否则直接拷贝文件。
	 *
	 * @param trigger 写入备份文件名的描述
	 */
	public static File backupDatabase(Context context, DatabaseHelper helper, String trigger) {
		Context appCtx = context.getApplicationContext();
		File mainFile = appCtx.getDatabasePath("spdcube.db");
		if (!mainFile.isFile() || mainFile.length() == 0)
			return null;
		File backupDir = getBackupDir(appCtx);
		long nowMs = System.currentTimeMillis();
		ensureFreeSpace(backupDir, mainFile.length());
		File tmp = DbFileUtils.createNormeroTempFile(backupDir, nowMs);
		// With a helper, its exportTo writes the temp file; without one, the raw database file is
		// copied.
		if (helper != null ? !helper.exportTo(tmp) : !DbFileUtils.copyFile(mainFile, tmp)) {
			tmp.delete();
			return null;
		}
		return finishBackup(backupDir, tmp, nowMs, trigger);
	}

	/**
	 * 执行 FULL checkpoint，把 WAL 中的改动刷入主库文件。
	 */
	public static void checkpointWal(SQLiteDatabase db) {
		if (db == null)
			return;
		Cursor c = null;
		try {
			c = db.rawQuery("pragma wal_checkpoint(full)", null);
			if (c.moveToFirst() && c.getInt(0) != 0)
				Log.w("dct", "pre-upgrade checkpoint busy");
		} catch (Throwable t) {
			// Any failure is logged and swallowed, so the caller's upgrade continues without a
			// checkpoint.
			Log.w("dct", "pre-upgrade checkpoint failed: " + t);
		} finally {
			if (c != null) c.close();
		}
	}

	/**
	 * 把临时文件改名为正式备份，并按剩余空间清理旧备份。
	 */
	public static File finishBackup(File backupDir, File tmp, long nowMs, String trigger) {
		File dst = DbFileUtils.createNormeroDbFile(backupDir, nowMs, trigger);
		if (!tmp.renameTo(dst)) {
			tmp.delete();
			Log.w("dct", "backup rename failed: " + tmp + " -> " + dst);
			return null;
		}
		// Keeps 3 when usable space is at least twice the new file, else 1; for example, a 40 MB
		// backup with 70 MB free gives 70 < 80, so 1 is passed.
		int keep = backupDir.getUsableSpace() >= dst.length() << 1 ? 3 : 1;
		DbFileUtils.deleteOldNormeroDbFiles(backupDir, keep);
		return dst;
	}

	/**
	 * 删除数据库的 -journal / -wal / -shm 附属文件；任一删除失败返回 false。
	 */
	public static boolean deleteSidecars(File dir, String dbName) {
		String[] sidecarSuffixes = {"-journal", "-wal", "-shm"};
		for (String suffix : sidecarSuffixes) {
			File file = new File(dir, dbName + suffix);
			// A file that does not exist counts as removed; the first failed deletion stops the
			// loop and leaves the later sidecars in place.
			if (file.exists() && !file.delete()) {
				Log.w("dct", "cannot delete sqlite sidecar: " + file);
				return false;
			}
		}
		return true;
	}

	/**
	 * 返回备份目录，不存在时创建。
	 */
	public static File getBackupDir(Context context) {
		File dir = new File(context.getFilesDir(), "backup");
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	public static int clearTempFiles(Context context) {
		// Only the formula temp-file cleanup is delegated here, and its int result is returned
		// unchanged.
		return DbFileUtils.clearFormulaTempFiles(getBackupDir(context));
	}

	public static AtomicBoolean isBackupRunning() {
		return sBackupRunning;
	}

	public static boolean isValidBackup(File file) {
		// A backup is valid when DatabaseHelper reads a non-negative record count from it.
		int count = DatabaseHelper.readRecordCount(file);
		return count >= 0;
	}

	public static List<File> listBackups(Context context) {
		File backupDir = getBackupDir(context);
		return DbFileUtils.listNormeroDbFiles(backupDir);
	}

	/**
	 * 每天首次调用时在后台备份一次主库。
	 */
	public static void runDailyBackup(Context context, DatabaseHelper helper) {
		// Nothing is scheduled while auto backup is switched off.
		if (APP.autoBackupEnabled) {
			Context appContext = context.getApplicationContext();
			SharedPreferences prefs =
					appContext.getSharedPreferences("normero", 0);
			// Locale.US keeps the day key's digits and format independent of the device locale.
			String today = new SimpleDateFormat("yyyyMMdd", Locale.US)
					.format(new Date(System.currentTimeMillis()));
			// Both checks must pass: the stored day must differ from today, and this call must win
			// the atomic switch from false to true, so at most one daily backup runs at a time.
			if (!today.equals(prefs.getString("last_auto_backup_day", ""))
					&& sBackupRunning.compareAndSet(false, true)) {
				AppExecutor.runIo(new Runnable() {
					@Override
					public void run() {
						try {
							File file = backupDatabase(appContext, helper, null);
							if (file != null) {
								// The day is stored only when a file was produced, so a failed
								// attempt is tried again on the next call that day.
								prefs.edit().putString("last_auto_backup_day", today).apply();
								Log.i("dct", "daily backup: " + file.getName());
							}
						} catch (Throwable t) {
							Log.w("dct", "daily backup failed: " + t);
						} finally {
							// Releasing the flag in finally lets later calls start even after an
							// exception.
							sBackupRunning.set(false);
						}
					}
				});
			}
		}
	}

	/**
	 * 剩余空间不足所需大小两倍时，只保留一份旧备份。
	 *
	 * @param requiredSize 将要备份的数据库大小
	 */
	public static void ensureFreeSpace(File backupDir, long requiredSize) {
		// For example, a 50 MB database with 80 MB usable gives 80 < 100, so old backups are cut
		// down to one before copying.
		if (requiredSize > 0 && backupDir.getUsableSpace() < requiredSize << 1)
			DbFileUtils.deleteOldNormeroDbFiles(backupDir, 1);
	}

	/**
	 * 用备份替换主库：先快照当前主库，再校验备份的记录数，最后改名替换。
	 *
	 * @return 恢复后的记录数；失败返回 -1
	 */
	public static int restoreBackup(Context context, File backup, int expectedCount) {
		// The backup is checked before any file in the database folder is touched.
		if (!isValidBackup(backup))
			return -1;
		File mainFile = context.getApplicationContext().getDatabasePath("spdcube.db");
		File dbDir = mainFile.getParentFile();
		// The restore goes on only if the database folder exists or can be created; otherwise it
		// returns -1.
		if (dbDir != null && (dbDir.exists() || dbDir.mkdirs())) {
			if (mainFile.isFile()) {
				File safety = new File(dbDir, "before-restore.db");
				File safetyTmp = new File(dbDir, "before-restore.db.tmp");
				// A stale temp file from an interrupted earlier run is removed first, so the copy
				// starts from an empty file.
				safetyTmp.delete();
				if (!DbFileUtils.copyFile(mainFile, safetyTmp))
					return -1;
				// The previous safety copy is deleted only after the new one is fully written, and
				// the rename then publishes the new snapshot.
				safety.delete();
				if (!safetyTmp.renameTo(safety)) {
					safetyTmp.delete();
					return -1;
				}
			}
			File restoreTmp = new File(dbDir, mainFile.getName() + ".restore.tmp");
			restoreTmp.delete();
			if (!DbFileUtils.copyFile(backup, restoreTmp))
				return -1;
			// The count is read from the copy that will become the main file, so the returned
			// value describes what was actually installed.
			int count = DatabaseHelper.readRecordCount(restoreTmp);
			if (count >= 0 && BackupCounts.matches(expectedCount, count)) {
				// Journal, WAL and shared-memory files of the current database are removed before
				// the swap, so they cannot be paired with the restored file.
				if (!deleteSidecars(dbDir, mainFile.getName())) {
					restoreTmp.delete();
					return -1;
				}
				if (!restoreTmp.renameTo(mainFile)) {
					restoreTmp.delete();
					return -1;
				}
				return count;
			}
			// Reached when the copy is unreadable or the counts do not match; the copy is
			// discarded and the before-restore snapshot stays.
			Log.w("dct", "restore count mismatch: expected " + expectedCount + ", actual " + count);
			restoreTmp.delete();
		}
		return -1;
	}

	/** 提示里显示的备份文件名。 */
	public static String displayName(File backup) {
		return backup.getName();
	}

	public static String formatBackupTime(File backup) {
		if (backup == null)
			return "";
		// Uses the file's last-modified time in the device's default locale, not any time encoded
		// in its name.
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return timeFormat.format(new Date(backup.lastModified()));
	}

	public static String getLastBackupSummary(Context context) {
		List<File> backups = listBackups(context);
		// Two lookups feed the summary: the list size picks the plural form and the count, and
		// DbFileUtils' latest file gives the time and size; with no latest file, the plain
		// no-backups string is returned.
		File newest = DbFileUtils.findLatestDbFile(getBackupDir(context));
		if (newest == null)
			return context.getString(StringRes.noBackups);
		return context.getResources().getQuantityString(PluralRes.backupSummary,
				backups.size(),
				formatBackupTime(newest),
				Formatter.formatShortFileSize(context, newest.length()),
				Integer.valueOf(backups.size()));
	}
}
