/*
 * Dialog click handler that starts a restore. It keeps the activity, the backup file and the
 * restore mode so that FileActionTask can read them later.
 */
package com.normero.activity;

import android.content.DialogInterface;

import java.io.File;

import unnamed.AppExecutor;

public class FileActionClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final File file;
    public final int mode;

    public FileActionClickListener(MainActivity activity, File file, int mode) {
        this.activity = activity;
        this.file = file;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The database is closed on the UI thread before the restore is queued, so the background
        // restore starts only after this close call has returned.
        MainActivity.getController(this.activity).closeDatabase();
        AppExecutor.runIo(new FileActionTask(this));
    }
}
