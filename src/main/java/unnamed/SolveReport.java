/*
 * Runs on the session's worker thread and pushes one progress snapshot: a host updates its own
 * entry directly, while a member queues a progress frame and flushes it at once. Nothing happens
 * once the session is closed.
 */
package unnamed;

public class SolveReport implements Runnable {

    public final PeerEventListener peerEventListener;
    public final int count;
    public final long elapsed;

    public SolveReport(PeerEventListener peer, int count, long elapsed) {
        this.peerEventListener = peer;
        this.count = count;
        this.elapsed = elapsed;
    }

    @Override
    public void run() {
        OnlineSession owner = peerEventListener.owner;
        if (owner.closed) return;
        if (owner.mode == 0) {
            owner.hostSession.updatePeer("solving", count, elapsed);
        } else {
            owner.clientSession.sendProgress("solving", count, elapsed);
            owner.sendClientMessages();
        }
    }
}
