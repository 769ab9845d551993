package unnamed;

/**
 * Receives position-based change notifications for a list.
 */
public interface ListChangeCallback {

    void onInserted(int position, int count);

    void onRemoved(int position, int count);

    void onMoved(int fromPosition, int toPosition);

    /**
     * payload may be null when no partial-update data applies.
     */
    void onChanged(int position, int count, Object payload);
}
