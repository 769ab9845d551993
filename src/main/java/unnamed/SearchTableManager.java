/*
 * Locates the table file in the app's private files directory and fetches it from the URL stored
 * in preferences. The download writes only the .part sibling and renames it at the end, so
 * isDownloaded, which checks the final file, never sees a partial table.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The Square-1 search table: where it lives and its download. The address is the pref
 * "sq1_table_url" (prefs "normero"), by default a server on this machine.
 */
public abstract class SearchTableManager {
    public static final String DEFAULT_URL = "http://127.0.0.1:8080/sq1_table.bin";

    public static File getTableFile(Context context) {
        return new File(context.getFilesDir(), "sq1_table.bin");
    }

    public static boolean isDownloaded(Context context) {
        return getTableFile(context).isFile();
    }

    /** Downloads into a ".part" file, resuming what an earlier attempt left, then puts it in place. */
    public static void download(Context context, Downloader.ProgressListener listener) throws IOException {
        String url = context.getSharedPreferences("normero", Context.MODE_PRIVATE).getString("sq1_table_url", DEFAULT_URL);
        File table = getTableFile(context);
        File part = new File(table.getPath() + ".part");
        Downloader.downloadWithRetry(url, part, 0, listener);
        // A failed rename throws, leaving the .part file in place for the next attempt.
        if (!part.renameTo(table)) throw new IOException("cannot move " + part + " to " + table);
    }
}
