/*
 * Drives DatabaseHelper on the Robolectric application context against a real SQLite file. The
 * tests cover creating the version-20 schema and upgrading a version-19 file after a backup
 * snapshot. They also cover deleting one session from the shared results table, and reading a
 * record count straight from a file path. Results live in resultstb, a result2 table and a
 * deleted_result table. readRecordCount is given a File and returns -1 when the file is not a
 * database.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void createsTheCurrentSchema() {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Version 20 is also the version the upgrade test expects after migrating.
        assertEquals(20, db.getVersion());
        List columns = DatabaseHelper.wrap(db).query("resultstb");
        // The freshly created resultstb columns must not be flagged for a rebuild.
        assertFalse(DatabaseSchema.needsRebuild(columns));
        assertFalse(DatabaseHelper.wrap(db).query("deleted_result").isEmpty());
        // The helper is closed before the count is read so that readRecordCount opens the file by
        // itself. The count of 1 matches the single row inserted into result2.
        db.execSQL("insert into result2(id, rest, resp, resd, scr) values (1, 9000, 0, 1, 'R U')");
        helper.close();
        assertEquals(1, DatabaseHelper.readRecordCount(context.getDatabasePath("spdcube.db")));
    }

    @Test
    public void upgradesAnOlderDatabaseAfterASnapshot() {
        File file = context.getDatabasePath("spdcube.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Creates the current tables first, then swaps resultstb for an older layout that still
        // has result, penalty and scramble columns. Setting version 19 makes the next helper open
        // run the upgrade.
        DatabaseSchema.createTables(DatabaseHelper.wrap(old));
        old.execSQL("drop table resultstb");
        old.execSQL("create table resultstb(id integer not null, sid integer not null, result integer not null, penalty integer not null, scramble text, time text, note text, p1 integer, p2 integer, p3 integer, p4 integer, p5 integer, p6 integer, rest integer not null default 0, resp integer not null default 0, resd integer not null default 0, scr text, moves text, solve_meta text, move_history text, project text, train_target text, train_mode text)");
        // Only the old columns are filled, so rest and resd keep their default 0 and scr stays
        // null before the upgrade.
        old.execSQL("insert into resultstb(id, sid, result, penalty, scramble) values (1, 20, 12345, 2, 'F2 L')");
        old.setVersion(19);
        old.close();

        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        assertEquals(20, db.getVersion());
        // After the upgrade, rest holds the old result 12345 and scr holds the old scramble "F2
        // L", so the migration copies those columns across.
        Cursor c = db.rawQuery("select rest, resd, scr from resultstb", null);
        assertTrue(c.moveToFirst());
        assertEquals(12345, c.getInt(0));
        assertEquals(0, c.getInt(1));
        assertEquals("F2 L", c.getString(2));
        c.close();
        // Exactly one file must exist in files/backup, and its name carries the old version. The
        // upgrade therefore snapshots once before migrating.
        File[] backups = new File(context.getFilesDir(), "backup").listFiles();
        assertEquals(1, backups.length);
        assertTrue(backups[0].getName().contains("upgrade-v19"));
    }

    /** Sessions from 15 on share resultstb: removing one takes only its own solves. */
    @Test
    public void removingASharedTableSessionKeepsTheOthersSolves() {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Sessions 15 and 16 share resultstb, so deleteItem(16) must delete rows by sid rather
        // than drop the table.
        db.execSQL("insert into resultstb(id, sid, rest, resp, resd) values (1, 15, 9000, 0, 1), (1, 16, 8000, 0, 1)");
        helper.deleteItem(16);
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "resultstb"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "resultstb", "sid = 15"));
        helper.close();
    }

    @Test
    public void aFileThatIsNoDatabaseCountsAsInvalid() throws Exception {
        // The file holds five text bytes and no SQLite header. readRecordCount must report -1 and
        // leave the file where it was.
        File file = new File(context.getCacheDir(), "not.db");
        java.nio.file.Files.write(file.toPath(), "hello".getBytes());
        assertEquals(-1, DatabaseHelper.readRecordCount(file));
        assertTrue(file.exists());
    }
}
