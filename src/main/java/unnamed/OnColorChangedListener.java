/*
 * A callback that receives a newly chosen colour as an int.
 */
package unnamed;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
