/*
 * Exercises backup and restore of the solve database from the main screen. Solves are typed on the
 * keypad, exported through one menu item, and brought back through another that opens a list of
 * backups followed by a confirm dialog. It also checks that a file which is not a database fails
 * to restore and leaves entry working, that the daily backup writes only one file while its day
 * marker is set, and that the toolbar title comes from the session row. The checks poll with
 * SolveListTest.waitFor, since saving and backup finish off the main thread.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static com.normero.activity.SolveListTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.normero.view.KeypadView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DatabaseBackup;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class DataSafetyTest {
    /**
     * JUnit makes a new test instance per method, so every test starts with its own freshly set-up
     * main activity.
     */
    private MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private void enter(String text) throws InterruptedException {
        // The count is taken before submitting, and a null source counts as zero. Waiting for
        // exactly count + 1 makes sure this solve is saved before the next step runs.
        int count = activity.currentSource == null ? 0 : activity.currentSource.getCount();
        KeypadView keypad = activity.findViewById(ResourceIds.keypad);
        KeypadView.getInputField(keypad).setText(text);
        keypad.findViewById(ResourceIds.submitButtonId).performClick();
        waitFor(() -> activity.currentSource != null && activity.currentSource.getCount() == count + 1);
    }

    /** Picks backup number index in the restore list and confirms. */
    private void restore(int index) {
        // Menu item 102 opens the list dialog; the row at index is clicked, and the positive
        // button of the dialog that follows confirms.
        shadowOf(activity).clickMenuItem(102);
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        list.getListView().performItemClick(null, index, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void exportThenRestoreGivesTheSolvesBack() throws Exception {
        enter("10");
        enter("20");
        File dir = DatabaseBackup.getBackupDir(activity);
        // Backups from earlier runs may already exist, so the export is detected as one file more
        // than this count.
        int before = DatabaseBackup.listBackups(activity).size();
        shadowOf(activity).clickMenuItem(101);
        waitFor(() -> DatabaseBackup.listBackups(activity).size() == before + 1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已导出：normero-"));
        enter("30");
        // Row 0 is the backup just made, holding the 10 and 20 solves; the 30 entered afterwards
        // is not in it, so the restore reports two solves.
        restore(0);
        waitFor(() -> "已恢复 2 次成绩".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> activity.currentSource.getCount() == 2 && activity.resultRepository.getSolveCount() == 2);
        // The solve typed as 20 reads back as 20000 ms at position 1.
        assertEquals(20000, activity.currentSource.getTime(1));
        // Restoring keeps a copy of the live database, before-restore.db, in the database folder.
        assertTrue(new File(activity.getDatabasePath("spdcube.db").getParent(), "before-restore.db").exists());
        assertTrue(dir.isDirectory());
    }

    @Test
    public void aFileThatIsNoDatabaseIsNotRestored() throws Exception {
        enter("10");
        // The test relies on this non-database file being row 0 of the restore list.
        try (FileOutputStream out = new FileOutputStream(new File(DatabaseBackup.getBackupDir(activity), "normero-29990101-000000.db"))) {
            out.write("not a database".getBytes());
        }
        restore(0);
        waitFor(() -> "恢复失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed restore, entry still works: the earlier solve is kept and the new one
        // makes 2.
        enter("20");
        assertEquals(2, activity.currentSource.getCount());
    }

    @Test
    public void theDailyBackupRunsOnceADay() throws Exception {
        enter("10");
        // Submitting a solve may start a backup; the test waits for it to end before emptying the
        // folder.
        waitFor(() -> !DatabaseBackup.isBackupRunning().get());
        for (File f : DatabaseBackup.getBackupDir(activity).listFiles()) f.delete();
        // Without the day marker, the next run treats today as not yet backed up and writes one
        // file.
        activity.getSharedPreferences("normero", 0).edit().remove("last_auto_backup_day").commit();
        DatabaseBackup.runDailyBackup(activity, activity.controller.openDatabase());
        waitFor(() -> DatabaseBackup.listBackups(activity).size() == 1 && !DatabaseBackup.isBackupRunning().get());
        DatabaseBackup.runDailyBackup(activity, activity.controller.openDatabase());
        // A second run on the same day must write nothing; the pause gives it time to, then the
        // folder still holds one file and no backup is running.
        Thread.sleep(200);
        assertEquals(1, DatabaseBackup.listBackups(activity).size());
        assertFalse(DatabaseBackup.isBackupRunning().get());
    }

    @Test
    public void theTitleShowsTheSessionLabels() {
        // Session row 0 is renamed directly in SQL and the activity is rebuilt, so the title is
        // read anew as name and method joined by " · ".
        activity.controller.openDatabase().getWritableDatabase()
                .execSQL("update sessiontb set name = '周赛', method = 'CFOP' where id = 0");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("周赛 · CFOP", activity.toolbar.getTitle().toString());
    }
}
