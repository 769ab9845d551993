/*
 * Reports a restore result on the UI thread. A count of zero or more means success; any negative
 * value means failure.
 */
package com.normero.activity;

import android.widget.Toast;

import unnamed.PluralRes;
import unnamed.StringRes;

public class FileActionResultToast implements Runnable {
    public final FileActionTask task;
    public final int count;

    public FileActionResultToast(FileActionTask task, int count) {
        this.task = task;
        this.count = count;
    }

    @Override
    public void run() {
        // Example: a count of 12 selects the plural form for 12 and passes 12 as the format
        // argument. After the toast, the activity's restore handler runs.
        if (this.count >= 0) {
            Toast.makeText(this.task.listener.activity.context, this.task.listener.activity.getResources().getQuantityString(PluralRes.RESTORED_COUNT, this.count, Integer.valueOf(this.count)), Toast.LENGTH_LONG).show();
            MainActivity.onFileRestored(this.task.listener.activity);
            return;
        }
        // FileActionClickListener closed the database before the restore, so the failure path has
        // to open it again below.
        Toast.makeText(this.task.listener.activity.context, StringRes.RESTORE_FAILED, Toast.LENGTH_LONG).show();
        // After a failed restore the database is only reopened; the returned helper is not used.
        MainActivity.getController(this.task.listener.activity).openDatabase();
    }
}
