/*
 * Runs the Sq1Native solver and turns its string-array reply into a SolveResult. solve checks, in
 * order, that the library loaded, that the trimmed position is non-empty and matches
 * validInputPattern, and that the search table is downloaded. It returns a failure with code 99,
 * 9, 10 or 3 when one of these checks fails. The native solve call is serialized on nativeLock,
 * but cancelSolve and releaseNative do not take that lock, so a cancel can reach native code while
 * a solve holds it.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.normero.sq1.Sq1Native;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Sq1Solver {

    public static boolean isNativeLoaded() {
        return Sq1Native.isLoaded();
    }

    public static String getNativeVersion() {
        if (!Sq1Native.isLoaded()) return "native library not loaded: " + Sq1Native.getLoadError();
        try {
            return Sq1Native.nativeVersion();
        } catch (Throwable t) {
            return "native library error: " + t;
        }
    }

    public static SolveResult solve(Context context, String position, SolveOptions options) {
        long start = SystemClock.elapsedRealtime();
        SolveOptions opts = options == null ? new SolveOptions() : options;
        if (!Sq1Native.isLoaded()) {
            return SolveResult.failure(
                    99,
                    "本地求解库加载失败：" + Sq1Native.getLoadError());
        }
        String input = position == null ? "" : position.trim();
        if (input.isEmpty()) {
            return SolveResult.failure(9, "位置编码为空。");
        }
        if (!validInputPattern.matcher(input).matches()) {
            return SolveResult.failure(10, "位置编码包含非法字符。");
        }

        if (!SearchTableManager.isDownloaded(context)) {
            return SolveResult.failure(3, "搜索表尚未下载完成。");
        }
        File tableFile = SearchTableManager.getTableFile(context);
        String[] nativeOutput;
        synchronized (nativeLock) {
            try {
                nativeOutput = Sq1Native.nativeSolve(
                        input,
                        opts.getMode(),
                        Math.max(0, Math.min(opts.maxDepth, 20)),
                        tableFile.getAbsolutePath(),
                        600000);
            } catch (Throwable t) {
                return SolveResult.failure(23, "本地求解调用失败：" + t);
            }
        }
        SolveResult result = new SolveResult();
        result.inputFlags = opts.getInputFlags(input);
        // The time is measured after the call, so it includes any wait for nativeLock.
        result.elapsedMs = SystemClock.elapsedRealtime() - start;
        // With no output, or with an unparsable first element, the code stays 23; an empty array
        // counts as success (0).
        int exitCode = 23;
        String stdout = "";
        String stderr = "";
        if (nativeOutput != null) {
            if (nativeOutput.length > 0) {
                try {
                    exitCode = Integer.parseInt(nativeOutput[0]);
                } catch (NumberFormatException ignored) {
                }
            } else {
                exitCode = 0;
            }
            if (nativeOutput.length > 1 && nativeOutput[1] != null) stdout = nativeOutput[1];
            if (nativeOutput.length > 2 && nativeOutput[2] != null) stderr = nativeOutput[2];
        }
        result.exitCode = exitCode;
        // stderr is appended under a "[stderr]" marker line only when it is non-empty.
        result.output = stdout + (stderr.isEmpty() ? "" : "\n[stderr]\n" + stderr);
        if (exitCode != 0) {
            // The error message uses the last non-blank stderr line and falls back to the last
            // non-blank stdout line.
            String msg = lastNonEmptyLine(stderr);
            if (msg.isEmpty()) msg = lastNonEmptyLine(stdout);
            result.success = false;
            result.error = SolverErrorFactory.getErrorMessage(exitCode, msg);
            return result;
        }
        String[] lines = stdout.split("\\r?\\n");
        for (String rawLine : lines) {
            // A line such as "(1,0) / (3,3) [12|5]" gives moves "(1,0) / (3,3)", 12, 5 and -1; a
            // third bracketed number replaces the -1. Lines without a trailing bracket group are
            // skipped.
            Matcher m = solutionPattern.matcher(rawLine.trim());
            if (!m.matches()) continue;
            String moves = m.group(1) == null ? "" : m.group(1).trim();
            int size = parseIntOrZero(m.group(2));
            int cross = parseIntOrZero(m.group(3));
            int e = m.group(4) == null ? -1 : parseIntOrZero(m.group(4));
            result.moves.add(new SolutionMove(moves, size, cross, e));
        }
        // If no line matched but stdout mentions depth 0, a single empty solution is recorded, so
        // a success still carries one entry.
        if (result.moves.isEmpty() && stdout.contains("depth 0")) {
            result.moves.add(new SolutionMove("", 0, 0, -1));
        }
        result.success = true;
        return result;
    }

    public static void cancelSolve() {
        if (Sq1Native.isLoaded()) {
            try {
                Sq1Native.nativeCancel();
            } catch (Throwable ignored) {
            }
        }
    }

    public static void releaseNative() {
        if (Sq1Native.isLoaded()) {
            try {
                Sq1Native.nativeRelease();
            } catch (Throwable ignored) {
            }
        }
    }

    public static int parseIntOrZero(String s) {
        try {
            // Integer.parseInt throws NumberFormatException on null as well as on bad text, so
            // both give 0.
            return Integer.parseInt(s);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    public static String lastNonEmptyLine(String text) {
        if (text == null) return "";
        String[] lines = text.split("\\r?\\n");
        // Scanning from the end returns the last line that has non-space content, trimmed.
        for (int i = lines.length - 1; i >= 0; i--) {
            String trimmed = lines[i].trim();
            if (!trimmed.isEmpty()) return trimmed;
        }
        return "";
    }

    public static final Object nativeLock = new Object();
    public static final Pattern validInputPattern = Pattern.compile(
            "^[A-Ha-h1-8UVWXYZuvwxyz0-9()+\\-/, ]{1,200}$");
    public static final Pattern solutionPattern = Pattern.compile(
            "^(.*?)\\s*\\[(\\d+)\\|(\\d+)(?:\\|(\\d+))?\\]\\s*$");
}
