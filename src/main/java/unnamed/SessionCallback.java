/*
 * Callbacks from an online session to the page: errors, round and score state, player and room
 * changes, closing and disconnection. The four round and match callbacks default to doing nothing,
 * so a page need only override what it shows.
 */
package unnamed;

/**
 * 联机会话通知页面的回调，在主线程上调用。
 */
public interface SessionCallback {
    /** 出错或提示文字。 */
    void onError(String reason);

    /** type 房型，done 当前轮，total 总轮数，own/opponent 双方胜局，ready 本机是否已准备。 */
    void onState(int type, int done, int total, int own, int opponent, boolean ready);

    void onPlayerJoined(RoomState room);

    /** 别的玩家有了变化。 */
    void onPlayerUpdated(RoomState.PlayerState player);

    /** 房间状态有了变化。 */
    void onRoomChanged(RoomState room);

    void onRoomUpdated(RoomState room);

    void onRoomClosed(int reason);

    void onDisconnected(String host, String code, int reason);

    /** 新一轮的打乱到了。 */
    default void onRoundStarted(String scramble, String facelet, int round) {
    }

    default void onCountdown(int ms) {
    }

    default void onSolveRecorded(RoomState room) {
    }

    default void onMatchFinished(RoomState room) {
    }
}
