/*
 * advance returns true on the first two calls after reset, then false.
 */
package unnamed;

public final class TwoStepCounter {

    public int count;

    public boolean advance() {
        count++;
        return count <= 2;
    }

    public void reset() {
        count = 0;
    }
}
