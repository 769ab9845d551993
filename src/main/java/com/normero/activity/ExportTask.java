/*
 * Runs on a worker thread. It backs up the database that the controller opens, then passes the
 * resulting file, which may be null, to ExportResultToast on the UI thread.
 */
package com.normero.activity;

import java.io.File;

import unnamed.DatabaseBackup;

public class ExportTask implements Runnable {
    public final MainActivity activity;

    public ExportTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        File exported = DatabaseBackup.backupDatabase(this.activity.getApplicationContext(), MainActivity.getController(this.activity).openDatabase(), null);
        this.activity.runOnUiThread(new ExportResultToast(this, exported));
    }
}
