/*
 * Holds two Android attribute-id arrays, name/id/tag and name/tag, with each attribute's index in
 * them; unset indexes default to 0.
 */
package unnamed;

/**
 * 属性数组，以及各属性在数组中的下标。
 */
public abstract class AttrStyleables {
    public static int nameIdTagName;
    public static int nameIdTagId = 1;
    public static int nameIdTagTag = 2;
    public static int nameTagName;
    public static int nameTagTag = 1;
    public static int[] nameIdTag = {android.R.attr.name, android.R.attr.id, android.R.attr.tag};
    public static int[] nameTag = {android.R.attr.name, android.R.attr.tag};
}
