/*
 * Seeds one solve in each of two tables and moves both to the trash through RecordStore, then
 * drives RecentlyDeletedActivity. The tests use its list rows, its confirm dialogs and its clear
 * button, and check the tables and the activity result afterwards. Each test starts from the two
 * trashed rows that the @Before step leaves.
 */
package com.normero.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.DatabaseHelper;
import unnamed.RecordStore;
import unnamed.ResourceIds;

@RunWith(RobolectricTestRunner.class)
public class RecentlyDeletedActivityTest {
    /**
     * Built on the Robolectric application; the tests rely on the activity reading this same
     * database, so count() sees the activity's changes.
     */
    private DatabaseHelper helper;

    @Before
    public void deleteTwoSolves() {
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("insert into result2(id, rest, resp, resd, scr, time, note) values (7, 12340, 0, 1, 'R U', '2024-05-01 10:20:00', 'pb')");
        db.execSQL("insert into resultstb(id, sid, rest, resp, resd, scr) values (3, 20, 9000, 1, 1, 'F2')");
        RecordStore store = new RecordStore(helper);
        // moveToTrash takes a number (1 for the result2 row, 20 matching the resultstb row's sid)
        // and an id, and reports whether a row was moved.
        assertTrue(store.moveToTrash(1, 7));
        assertTrue(store.moveToTrash(20, 3));
        // Row 3 has already left resultstb, so asking for it again under 21 must report false.
        assertFalse(store.moveToTrash(21, 3));
        // Both source tables are now empty, so every row the activity lists comes from the trash.
        assertEquals(0, count("result2") + count("resultstb"));
    }

    @Test
    public void restoresAndPurgesSolves() {
        Activity activity = Robolectric.buildActivity(RecentlyDeletedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(ResourceIds.recentlyDeletedList);
        // Row 0 is the resultstb solve: 9000 ms with resp 1 is shown as 11.000+, which is 2000 ms
        // added plus a mark. Row 1 is the result2 solve, 12340 ms with resp 0, shown as 12.340.
        assertEquals("11.000+", text(row(list, 0), ResourceIds.deletedItemTime));
        assertEquals("12.340", text(row(list, 1), ResourceIds.deletedItemTime));
        // The detail line is the month-day and hour-minute of the time column, followed by the
        // note.
        assertEquals("05-01 10:20 pb", text(row(list, 1), ResourceIds.deletedItemDetail));

        // A long click asks to restore; confirming must put the row back into resultstb with its
        // sid, time and penalty unchanged.
        row(list, 0).performLongClick();
        confirm("恢复成绩");
        Cursor c = helper.getReadableDatabase().rawQuery("select sid, rest, resp from resultstb where id = 3", null);
        assertTrue(c.moveToFirst());
        assertEquals(20, c.getInt(0));
        assertEquals(9000, c.getInt(1));
        assertEquals(1, c.getInt(2));
        c.close();

        // After the restore, the result2 solve has moved up to row 0. A plain click asks to purge
        // it, which removes it from the trash without returning it to result2.
        row(list, 0).performClick();
        confirm("彻底删除");
        assertEquals(0, count("result2") + count("deleted_result"));
        // With the trash empty, the empty-state view shows and the clear-all button is disabled.
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.recentlyDeletedEmpty).getVisibility());
        assertFalse(activity.findViewById(ResourceIds.recentlyDeletedClear).isEnabled());

        // A solve was restored here, so the result is RESULT_OK; in clearsAllAfterConfirming
        // nothing comes back and the result stays canceled.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void clearsAllAfterConfirming() {
        Activity activity = Robolectric.buildActivity(RecentlyDeletedActivity.class).setup().get();
        // Clearing asks first, and the message counts the two trashed solves.
        activity.findViewById(ResourceIds.recentlyDeletedClear).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("将彻底删除 2 条成绩，删除后无法恢复。", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper lets the positive button's posted work finish before the toast and
        // the tables are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已清空 2 条成绩", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("deleted_result") + count("result2"));
        activity.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /**
     * Checks by title that the newest dialog is the expected one and accepts it. It then drains
     * the main looper so the change reaches the database and the list before the caller asserts.
     */
    private void confirm(String title) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * RecyclerView binds view holders only during layout, so after the looper drains the list is
     * measured and laid out at a fixed 480 by 800 px. Without that,
     * findViewHolderForAdapterPosition can return null after the adapter changes.
     */
    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int count(String table) {
        // The table name is concatenated into the SQL, so only the fixed table names used in this
        // class are passed.
        Cursor c = helper.getReadableDatabase().rawQuery("select count(*) from " + table, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }
}
