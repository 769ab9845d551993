package unnamed;

public abstract class PluralRes {
    public static int ITEMS_TO_CLEAR = R.plurals.ITEMS_TO_CLEAR;
    public static int ITEMS_CLEARED = R.plurals.ITEMS_CLEARED;
    public static int RESTORED_COUNT = R.plurals.RESTORED_COUNT;
    public static int records_imported = R.plurals.records_imported;
}
