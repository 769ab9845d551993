/*
 * Feeds smart-cube updates and the finish signal from ListenerRegistry into an OnlineSession.
 * While both the room and the local player are in phase 3, it counts updates and posts a
 * SolveReport to the worker every third one; outside room phase 3 it zeroes the counters. On
 * finish it sends the elapsed time, the count and the state of the last reported solve.
 */
package unnamed;

public class PeerEventListener implements ListenerRegistry.UpdateListener, ListenerRegistry.FinishListener {

    public final OnlineSession owner;
    /** 上报转动的智能魔方还原；结束时发它的状态。 */
    public volatile SmartSolve solve;

    public PeerEventListener(OnlineSession owner) {
        this.owner = owner;
    }

    @Override
    public void onUpdate(SmartSolve session, int totalCount, int lastIndex) {
        solve = session;
        RoomState state = owner.currentState();
        if (state == null || state.phase != 3) {
            owner.solveCount = 0;
            owner.lastSolveCount = 0;
            return;
        }
        RoomState.PlayerState self = state.self();
        if (self != null && self.phase == 3) {
            owner.solveCount++;
            // 每累计 3 次上报一次进度（主机走 updatePeer；成员走 sendProgress）。
            if (owner.solveCount - owner.lastSolveCount >= 3) {
                owner.lastSolveCount = owner.solveCount;
                int snap = owner.solveCount;
                long elapsed = owner.startMillis > 0 ? owner.clock.now() - owner.startMillis : 0L;
                owner.postToWorker(new SolveReport(this, snap, elapsed));
            }
        }
    }

    /** 本机还原完成：用时自本轮开始起算，步数为上报过的转动数，魔方状态取上报转动的还原（没有时为空，主机判为 bad_facelet）。 */
    @Override
    public void onFinish() {
        RoomState state = owner.currentState();
        if (state == null || state.phase != 3) return;
        SmartSolve current = solve;
        owner.sendFinish((int) (owner.clock.now() - owner.startMillis), owner.solveCount, current == null ? "" : current.state);
    }
}
