/*
 * Callback pair that receives a SheetState on entry and on exit.
 */
package unnamed;

public interface SheetStateListener {
    void onEntered(SheetState state);

    void onExited(SheetState state);
}
