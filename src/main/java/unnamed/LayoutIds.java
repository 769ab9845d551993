/*
 * Static holders for layout resource ids: three taken from R.layout plus one fixed numeric value.
 */
package unnamed;

public abstract class LayoutIds {
    public static int value = 2130968882;
    public static int labelDialog = R.layout.label_dialog;
    public static int imageDialog = R.layout.image_dialog;
    public static int activity_replay = R.layout.activity_replay;
}
