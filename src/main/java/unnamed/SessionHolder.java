/*
 * Keeps one current OnlineSession in a volatile static field and forwards abandon, finish and
 * scramble calls to it, doing nothing when no session is set. Each method copies the field into a
 * local first. This way a concurrent setSession or releaseSession cannot null the field between
 * the check and the call.
 */
package unnamed;

import android.util.Log;

public abstract class SessionHolder {
    public static volatile OnlineSession session;

    public static void setSession(OnlineSession newSession) {
        OnlineSession oldSession = session;
        session = newSession;
        // Only a different, non-null previous session is closed. Any throwable from closing is
        // logged and swallowed, so the new session stays installed.
        if (oldSession != null && oldSession != newSession) {
            try {
                oldSession.close();
            } catch (Throwable e) {
                Log.w("dct", "old online session leave failed", e);
            }
        }
    }

    public static boolean isConnected() {
        OnlineSession current = session;
        return current != null && !current.isClosed() && current.isActive();
    }

    public static void releaseSession(OnlineSession targetSession) {
        // The field is cleared only if the target is still current, so a stale session cannot drop
        // a newer one. The session is not closed here.
        if (session == targetSession) {
            session = null;
        }
    }

    public static void abandon(String reason) {
        OnlineSession current = session;
        if (current != null) {
            current.abandon(reason);
        }
    }

    public static void sendFinish(int timeMs, int moves, String facelet) {
        OnlineSession current = session;
        if (current != null) {
            current.sendFinish(timeMs, moves, facelet);
        }
    }

    public static void scrambleDone() {
        OnlineSession current = session;
        if (current != null) {
            current.scrambleDone();
        }
    }

    public static OnlineSession getSession() {
        return session;
    }
}
