package unnamed;

/**
 * Positions items relative to the centre, start or end, writing the result into layout.
 */
public interface ItemLayoutHandler {
    void reset(RecyclerState state);

    void layoutCenter(RecyclerState state, int[] layout);

    void layoutStart(RecyclerState state, int[] layout);

    void layoutEnd(RecyclerState state, int[] layout);
}
