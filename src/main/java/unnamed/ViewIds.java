package unnamed;

/**
 * View ids; each must equal the id of the matching view in the layouts.
 */
public abstract class ViewIds {
    public static int viewIdA = 2131362224;
    public static int viewIdB = 2131362613;
    public static int viewIdC = 2131362860;
    public static int labelInput = R.id.labelInput;
    public static int dialogImage = R.id.dialogImage;
    public static int topLabel = R.id.topLabel;
    public static int bottomLabel = R.id.bottomLabel;
    public static int labelPanel = R.id.labelPanel;
}
