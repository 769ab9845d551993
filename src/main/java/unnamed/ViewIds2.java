package unnamed;

public abstract class ViewIds2 {
    /**
     * Holds the generated id, so it follows resource regeneration.
     */
    public static int value = R.id.room_loading_text;
}
