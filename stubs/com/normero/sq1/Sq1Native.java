package com.normero.sq1;

/**
 * Stand-in for the native Square-1 solver library (JNI), which is not part of this build: it
 * reports itself as not loaded, so Sq1Solver answers with its "library not loaded" failure (99).
 */
public final class Sq1Native {
    public static boolean isLoaded() {
        return false;
    }

    public static String getLoadError() {
        return "native Square-1 solver not in this build";
    }

    public static String nativeVersion() {
        throw new UnsatisfiedLinkError(getLoadError());
    }

    public static String[] nativeSolve(String input, int mode, int maxDepth, String tablePath, int limit) {
        throw new UnsatisfiedLinkError(getLoadError());
    }

    public static void nativeCancel() {
    }

    public static void nativeRelease() {
    }
}
