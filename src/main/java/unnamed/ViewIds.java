package unnamed;

/**
 * View ids; each must equal the id of the matching view in the layouts.
 */
public abstract class ViewIds {
    public static int viewIdA = 2131362224;
    public static int viewIdB = 2131362613;
    public static int viewIdC = 2131362860;

    // the lifecycle owner tag of a view tree (ViewTagHelper)
    public static int tagKey = R.id.view_tree_lifecycle_owner;
}
