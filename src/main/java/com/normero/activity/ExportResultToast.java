/*
 * Shows the outcome of a database export on the UI thread, after ExportTask finishes in the
 * background.
 */
package com.normero.activity;

import android.widget.Toast;

import java.io.File;

import unnamed.DatabaseBackup;
import unnamed.StringRes;

public class ExportResultToast implements Runnable {
    public final ExportTask task;
    public final File exportedFile;

    public ExportResultToast(ExportTask task, File file) {
        this.task = task;
        this.exportedFile = file;
    }

    @Override
    public void run() {
        // A non-null file counts as success: the activity's export-done handling runs first, then
        // a long toast names the file. A null file only shows the failure toast.
        if (this.exportedFile != null) {
            MainActivity.onExportDone(this.task.activity);
            Toast.makeText(this.task.activity.context, this.task.activity.getString(StringRes.EXPORT_DONE, DatabaseBackup.displayName(this.exportedFile)), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.task.activity.context, StringRes.EXPORT_FAILED, Toast.LENGTH_LONG).show();
        }
    }
}
