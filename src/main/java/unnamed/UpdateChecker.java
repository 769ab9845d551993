/*
 * Checks a remote JSON file for a newer app version and offers it to the user. checkForUpdates
 * shows a progress dialog and runs fetchUpdateInfo on a background thread. It then goes back to
 * the main thread, dismisses the dialog and calls showUpdateDialog unless the activity is
 * finishing. fetchUpdateInfo reads the JSON from updateUrl into an UpdateInfo and may replace its
 * notes with a changelog fetched relative to that file. The dialog's positive button opens the APK
 * or release link with a VIEW intent.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.normero.APP;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public abstract class UpdateChecker {

    /**
     * Performs blocking network I/O, which is why checkForUpdates calls it from a background
     * runnable.
     */
    public static UpdateChecker.UpdateInfo fetchLatestInfo() {
        return fetchUpdateInfo();
    }

    public static void showResult(Activity activity, UpdateChecker.UpdateInfo info) {
        showUpdateDialog(activity, info);
    }

    public static void openUrl(Activity activity, String url) {
        startViewIntent(activity, url);
    }

    public static void checkForUpdates(final Activity activity) {
        // Not cancelable, so the user waits for the result; it is dismissed on the main thread
        // below.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(StringRes.UPDATE_CHECKING));
        dialog.setCancelable(false);
        dialog.show();
        AppExecutor.runBackground(new Runnable() {
            public void run() {
                final UpdateChecker.UpdateInfo info = fetchLatestInfo();
                AppExecutor.runOnMain(new Runnable() {
                    public void run() {
                        // Dismisses the dialog whenever it is still up. Dismissing a dialog whose
                        // window is gone can throw, so that case is ignored.
                        if (dialog.isShowing()) {
                            try {
                                dialog.dismiss();
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                        // A finishing activity gets neither a result dialog nor a toast.
                        if (activity.isFinishing()) {
                            return;
                        }
                        showResult(activity, info);
                    }
                });
            }
        });
    }

    /**
     * Resolves the notes path against the info file's URL, so a relative path sits beside that
     * file and an absolute URL replaces it. For example, info at .../dir/update.json with
     * versionName 1.2 and no notesUrl gives .../dir/changelog/1.2.md. Any failure yields an empty
     * string, which leaves the inline notes in place.
     */
    public static String fetchChangelog(URL infoUrl, UpdateChecker.UpdateInfo info) {
        String path = info.notesUrl;
        // Without an explicit notes URL, fall back to changelog/<version>.md next to the info file
        if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(info.versionName)) {
            path = "changelog/" + info.versionName + ".md";
        }

        // Reached when both notesUrl and versionName are empty.
        if (TextUtils.isEmpty(path)) {
            return "";
        } else {
            try {
                URL changelogUrl = new URL(infoUrl, path);
                String markdown = fetchText(changelogUrl);
                return MarkdownUtils.normalizeMarkdownList(markdown);
            } catch (Exception e) {
                return "";
            }
        }
    }

    /**
     * Reads the body as UTF-8 with 10 s connect and 15 s read timeouts and no cache. Any status
     * other than 200 throws IOException. Lines are rejoined with '\n', so a non-empty body always
     * ends with one.
     */
    public static String fetchText(URL url) throws IOException {
        HttpURLConnection conn = null;
        BufferedReader reader = null;

        String result;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setUseCaches(false);
            conn.connect();
            int code = conn.getResponseCode();
            if (code != 200) {
                throw new IOException("HTTP " + code);
            }

            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }

            result = sb.toString();
        } finally {
            // A close error is swallowed so it cannot replace the original exception or the
            // result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }

            if (conn != null) {
                conn.disconnect();
            }

        }

        return result;
    }

    /** update.json 的地址：配置 normero/update_url，未设时为正式地址。 */
    public static String updateUrl() {
        return APP.getContext().getSharedPreferences("normero", Context.MODE_PRIVATE).getString("update_url", "https://updates.example/update.json");
    }

    /**
     * Missing JSON keys default to 0 or an empty string. Any exception, from a bad URL, an HTTP
     * error or unparsable JSON, is returned as an UpdateInfo with failed set, so callers check
     * that flag instead of catching.
     */
    public static UpdateChecker.UpdateInfo fetchUpdateInfo() {
        try {
            URL url = new URL(updateUrl());
            String content = fetchText(url);
            JSONObject json = new JSONObject(content);
            UpdateChecker.UpdateInfo info = new UpdateChecker.UpdateInfo();
            info.versionCode = json.optInt("versionCode", 0);
            info.versionName = json.optString("versionName", "");
            info.releaseUrl = json.optString("releaseUrl", "");
            info.apkUrl = json.optString("apkUrl", "");
            info.notes = json.optString("notes", "");
            info.notesUrl = json.optString("notesUrl", "");
            String changelog = fetchChangelog(url, info);
            // A fetched changelog replaces the inline notes only when it is non-empty.
            if (!TextUtils.isEmpty(changelog)) {
                info.notes = changelog;
            }

            return info;
        } catch (Exception e) {
            UpdateChecker.UpdateInfo info = new UpdateChecker.UpdateInfo();
            info.failed = true;
            return info;
        }
    }

    /**
     * Shows the failure toast for an empty URL and also when starting the VIEW intent throws, for
     * instance when no app handles the link.
     */
    public static void startViewIntent(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, StringRes.UPDATE_FAILED, Toast.LENGTH_SHORT).show();
        } else {
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(activity, StringRes.UPDATE_FAILED, Toast.LENGTH_SHORT).show();
            }

        }
    }

    public static void showUpdateDialog(final Activity activity, final UpdateChecker.UpdateInfo info) {
        if (info != null && !info.failed) {
            // When isPositiveAndGreater rejects the remote versionCode against the installed one,
            // only a no-update toast is shown.
            int current = CaseUtils.getVersionCode(activity);
            if (!MarkdownUtils.isPositiveAndGreater(info.versionCode, current)) {
                Toast.makeText(activity, StringRes.NO_UPDATE, Toast.LENGTH_SHORT).show();
            } else {
                // The formatted version line comes first, followed by the notes after a blank line
                // when there are any.
                String message = String.format(activity.getString(StringRes.NEW_VERSION_FORMAT), new Object[]{info.versionName});
                StringBuilder sb = new StringBuilder(message);
                if (!TextUtils.isEmpty(info.notes)) {
                    sb.append("\n\n").append(info.notes);
                }

                (new AlertDialog.Builder(activity)).setTitle(StringRes.UPDATE_TITLE).setMessage(sb.toString()).setPositiveButton(StringRes.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Prefer the direct APK link, otherwise the release page
                        openUrl(activity, TextUtils.isEmpty(info.apkUrl) ? info.releaseUrl : info.apkUrl);
                    }
                }).setNegativeButton(StringRes.cancel, null).show();
            }
        } else {
            Toast.makeText(activity, StringRes.UPDATE_FAILED, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Result of one check. On success the string fields are non-null because optString supplies
     * defaults; on failure only failed is set and the strings stay null.
     */
    public static class UpdateInfo {
        public int versionCode;
        public String versionName;
        public String releaseUrl;
        public String apkUrl;
        public String notes;
        public String notesUrl;
        public boolean failed;

        public UpdateInfo() {
        }
    }
}
