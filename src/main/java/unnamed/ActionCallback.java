package unnamed;

/**
 * Receives the start, stop and result events of an action.
 */
public interface ActionCallback {

    void onStart(ActionStart start);

    void onStop();

    void onResult(ActionResult result);

}
