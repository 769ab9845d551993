/*
 * Background half of a restore. It reads the file and mode from its listener, calls restoreBackup,
 * and posts the integer result to FileActionResultToast on the UI thread.
 */
package com.normero.activity;

import unnamed.DatabaseBackup;

public class FileActionTask implements Runnable {
    public final FileActionClickListener listener;

    public FileActionTask(FileActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        int result = DatabaseBackup.restoreBackup(this.listener.activity.getApplicationContext(), this.listener.file, this.listener.mode);
        this.listener.activity.runOnUiThread(new FileActionResultToast(this, result));
    }
}
