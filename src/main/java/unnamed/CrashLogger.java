/*
 * Records uncaught exceptions to files under the app's files directory and builds plain-text
 * reports from them. install wraps the process-wide default handler once. On a crash, the new
 * handler runs persistCrash, which builds a report with buildCrashReport and saves it with
 * writeCrashLog, and then passes the crash to the earlier handler. buildDiagnosticReport later
 * reads the newest saved crash back through readLastCrash. appendDeviceInfo writes the header
 * shared by both kinds of report, and appContext, set by install, is the fallback context when a
 * caller passes null.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Captures uncaught crashes to files and builds diagnostic reports from them.
 */
public abstract class CrashLogger {
    /**
     * Set together with appContext under the class lock, so only the first install call replaces
     * the default handler and later calls return early.
     */
    public static volatile boolean initialized;
    /**
     * Application context captured by install; buildDiagnosticReport falls back to it when given a
     * null context, and it stays null until install has run with a non-null context.
     */
    public static Context appContext;

    public static void install(Context context) {
        if (context == null) return;
        // Resolved before taking the lock, so both the handler and the stored field hold the
        // application context rather than the context passed in, which may be shorter-lived.
        Context appCtx = context.getApplicationContext();
        synchronized (CrashLogger.class) {
            if (initialized) return;
            appContext = appCtx;
            initialized = true;
        }
        // Captured before being replaced so the new handler can chain to it; skipping that call
        // would bypass the system's own crash handling.
        final Thread.UncaughtExceptionHandler previous =
                Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(
                new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable throwable) {
                        // A failure while saving is only logged, so the crash still reaches the
                        // earlier handler.
                        try {
                            persistCrash(appCtx, thread, throwable);
                        } catch (Throwable t) {
                            Log.w("CrashLog", "unable to persist crash", t);
                        }
                        if (previous != null) {
                            previous.uncaughtException(thread, throwable);
                        } else {
                            Log.e("CrashLog", "uncaught exception without a system handler", throwable);
                        }
                    }
                });
    }

    public static void persistCrash(Context context, Thread thread, Throwable throwable) {
        writeCrashLog(context, thread, throwable);
    }

    /**
     * A null thread prints as "?" with id -1, and a null throwable prints as "?" with an empty
     * message and an empty trace section.
     */
    public static String buildCrashReport(Context context, Thread thread, Throwable throwable) {
        StringBuilder report = new StringBuilder(4096);
        appendDeviceInfo(report, context);
        report.append("\nThread: ")
                .append(thread == null ? "?" : thread.getName())
                .append(" (id=").append(thread == null ? -1 : thread.getId()).append(")\n");
        report.append("Exception: ")
                .append(throwable != null ? throwable.getClass().getName() : "?")
                .append(": ")
                .append(throwable == null ? "" : throwable.getMessage())
                .append('\n');
        report.append("\nStack trace:\n");
        if (throwable != null) {
            StringWriter buffer = new StringWriter();
            PrintWriter writer = new PrintWriter(buffer);
            // printStackTrace also writes causes and suppressed exceptions, so this section can
            // grow long, which is why writeCrashLog caps the saved text.
            throwable.printStackTrace(writer);
            writer.flush();
            report.append(buffer.toString());
        }
        return report.toString();
    }

    public static String buildDiagnosticReport(Context context) {
        StringBuilder report = new StringBuilder(2048);
        // If both this and appContext are null, the app line reads unknown and built-in English
        // text replaces the string resource.
        Context ctx = context == null ? appContext : context;
        appendDeviceInfo(report, ctx);
        String lastCrash = readLastCrash(ctx);
        // An empty file is reported the same way as a missing or unreadable one.
        if (lastCrash == null || lastCrash.length() == 0) {
            String noLogs = ctx == null ? "No crash log found."
                    : ctx.getString(StringRes.no_crash_log);
            report.append('\n').append(noLogs).append('\n');
        } else {
            report.append("\nLast crash:\n").append(lastCrash).append('\n');
        }
        return report.toString();
    }

    /**
     * The package lookup is guarded, so if it fails the report still shows the package name,
     * followed by "version unavailable".
     */
    public static void appendDeviceInfo(StringBuilder report, Context ctx) {
        report.append("NormeRo-BLE diagnostic report\n");
        report.append("Time: ")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .format(new Date()))
                .append('\n');
        report.append("Device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        report.append("Android: ").append(Build.VERSION.RELEASE)
                .append(" (SDK ").append(Build.VERSION.SDK_INT).append(")\n");
        if (ctx == null) {
            report.append("App: unknown\n");
            return;
        }
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // getLongVersionCode exists only from API 28 (P); older devices fall back to the int
            // versionCode field.
            long version = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? pi.getLongVersionCode() : pi.versionCode;
            report.append("App: ").append(pi.packageName)
                    .append(" / ").append(pi.versionName)
                    .append(" (").append(version).append(")\n");
        } catch (Throwable t) {
            report.append("App: ").append(ctx.getPackageName()).append(" (version unavailable)\n");
        }
    }

    /**
     * Returns the whole file decoded as UTF-8, or null when the context is null, the file is
     * absent, or reading fails.
     */
    public static String readLastCrash(Context context) {
        if (context == null) return null;
        File file = new File(
                new File(context.getFilesDir(), "diagnostics"), "last_crash.txt");
        if (!file.isFile()) return null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Throwable t) {
            Log.w("CrashLog", "unable to read crash log", t);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable ignored) {
                    // no-op
                }
            }
        }
    }

    /**
     * ctx must be non-null here, since getFilesDir is called on it directly.
     */
    public static void writeCrashLog(Context ctx, Thread t, Throwable error) {
        String report = buildCrashReport(ctx, t, error);
        // Caps the saved text at 61440 characters; for example, a 70000-character report keeps its
        // first 61440 characters and then the truncation marker.
        if (report.length() > 61440) {
            report = report.substring(0, 61440)
                    .concat("\n...[truncated]\n");
        }
        File dir = new File(ctx.getFilesDir(), "diagnostics");
        // If the directory neither exists nor can be created, nothing is written and the crash is
        // only passed on.
        if (!dir.isDirectory() && !dir.mkdirs()) return;
        // last_crash.txt is overwritten with just this crash, while crash_history.txt gets every
        // report appended and so grows with each crash.
        writeTextFile(new File(dir, "last_crash.txt"), report, false);
        writeTextFile(new File(dir, "crash_history.txt"), report, true);
    }

    /**
     * Write errors are logged and swallowed, so one failed write does not stop the next, and the
     * stream is closed on every path.
     */
    public static void writeTextFile(File file, String text, boolean append) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            Log.w("CrashLog", "unable to write " + file.getName(), t);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable ignored) {
                    // no-op
                }
            }
        }
    }

}
