/*
 * Decodes each byte of a robot notification into a move and posts it to the current listener on
 * the main thread.
 */
package unnamed;

/** 机器人的通知：每转完一步发来的转动码，在主线程交给 listener。 */
public abstract class GanRobotEvents {
    public interface MoveListener {
        /** move 为 face*3+power。 */
        void onMove(int move);
    }

    public static volatile MoveListener listener;

    public static void onNotify(byte[] value) {
        if (value == null) return;
        for (byte b : value) {
            final int move = GanRobotSpec.decodeMove(b & 0xFF);
            // The volatile listener is read once per move and captured, so moves already posted
            // still reach it after it is cleared. Padding codes decode to -1 and are dropped.
            final MoveListener current = listener;
            if (move >= 0 && current != null) AppExecutor.runOnMain(() -> current.onMove(move));
        }
    }
}
