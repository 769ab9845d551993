/*
 * Callback interface whose single method receives two integer positions.
 */
package unnamed;

public interface OnSwapListener {

    public void onPair(int pos1, int pos2);

}
