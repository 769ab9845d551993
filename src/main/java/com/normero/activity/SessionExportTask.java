/*
 * Copies a session's solves into CsvJsonUtils.SolveRecord objects when the task is built, then,
 * when run, writes them as session.csv and session.json into an export folder under the app's
 * external files directory. The constructor reads everything it needs from the TextSource, so run
 * touches only the copied records. Once both files are written, run posts either the folder path
 * or the exception text back to the UI thread as a long toast.
 */
package com.normero.activity;

import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.CsvJsonUtils;
import unnamed.StringRes;
import unnamed.TextSource;

/** 把当前分组的成绩写成 CSV 与 JSON（应用外部文件目录 export/），完成后提示路径。 */
public class SessionExportTask implements Runnable {
    public final MainActivity activity;
    public final List records = new ArrayList();
    public final String sessionName;

    /** 成绩在界面线程上读出，写文件在后台。 */
    public SessionExportTask(MainActivity activity, TextSource source, String sessionName) {
        this.activity = activity;
        this.sessionName = sessionName;
        // A null source leaves records empty, and run then goes on with the empty list.
        for (int i = 0; source != null && i < source.getCount(); i++) {
            CsvJsonUtils.SolveRecord r = new CsvJsonUtils.SolveRecord();
            r.timeMs = source.getTime(i);
            r.penalty = source.getPenalty(i);
            r.scramble = source.getScramble(i);
            r.date = source.getDateText(i);
            // Null comments and texts become empty strings, so no record carries a null into
            // CsvJsonUtils.
            r.comment = source.getComment(i) == null ? "" : source.getComment(i);
            r.moves = source.getText(i, 15) == null ? "" : source.getText(i, 15);
            records.add(r);
        }
    }

    @Override
    public void run() {
        File dir = new File(activity.getExternalFilesDir(null), "export");
        String result;
        try {
            dir.mkdirs();
            // The CSV is written first; if it throws, session.json is not written and the toast
            // shows the error.
            write(new File(dir, "session.csv"), CsvJsonUtils.toCsv(records));
            write(new File(dir, "session.json"), CsvJsonUtils.toJsonSession(records, sessionName));
            result = activity.getString(StringRes.exportTextDone, dir.getPath());
        } catch (Exception e) {
            result = e.toString();
        }
        final String text = result;
        // The toast is posted with runOnUiThread because run executes in the background.
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_LONG).show());
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // try-with-resources closes the stream even when the write throws, and the exception
            // still reaches run's catch.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
