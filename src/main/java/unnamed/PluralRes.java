/*
 * Gathers plural resource ids for count messages about clearing, restoring, importing and backups,
 * together with a run of resource ids stored as numeric literals.
 */
package unnamed;

public abstract class PluralRes {
    public static int ITEMS_TO_CLEAR = R.plurals.ITEMS_TO_CLEAR;
    public static int ITEMS_CLEARED = R.plurals.ITEMS_CLEARED;
    public static int RESTORED_COUNT = R.plurals.RESTORED_COUNT;
    /**
     * Plural ids select a quantity form, so they are used with a count rather than as plain
     * strings.
     */
    public static int records_imported = R.plurals.records_imported;

    /**
     * Resource ids held as non-final statics, so javac does not inline them. They cannot serve as
     * switch case labels, and any code may reassign them at runtime.
     */
    public static int stringRes0 = 2131820544;
    public static int stringRes1 = 2131820545;
    public static int stringRes2 = 2131820546;
    public static int stringRes3 = 2131820547;
    public static int stringRes4 = 2131820548;
    public static int stringRes5 = 2131820549;
    public static int stringRes6 = 2131820550;
    public static int stringRes7 = 2131820551;
    public static int stringRes8 = 2131820552;
    public static int stringRes9 = 2131820553;
    public static int stringRes10 = 2131820555;
    public static int stringRes11 = 2131820556;
    public static int stringRes12 = 2131820557;
    public static int stringRes13 = 2131820558;
    public static int stringRes14 = 2131820559;
    public static int stringRes15 = 2131820560;
    public static int stringRes16 = 2131820561;
    public static int stringRes17 = 2131820562;
    public static int stringRes18 = 2131820563;
    public static int stringRes19 = 2131820564;
    public static int stringRes20 = 2131820565;
    public static int stringRes21 = 2131820566;
    public static int stringRes22 = 2131820567;
    public static int stringRes23 = 2131820568;
    public static int stringRes24 = 2131820569;
    public static int stringRes25 = 2131820570;
    /**
     * Like the fields above, this one is a non-final static, so it is read when used rather than
     * copied into callers at compile time.
     */
    public static int backupSummary = R.plurals.backupSummary;
}
