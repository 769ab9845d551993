/*
 * Builds a Material Snackbar and, only when DisplayUtils.isTablet reports true for the root's
 * context, restyles its view in place.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

public abstract class SnackbarStyler {

    public static Snackbar makeStyledSnackbar(View root, CharSequence message, int duration) {
        Snackbar bar = Snackbar.make(root, message, duration);
        if (root == null || !DisplayUtils.isTablet(root.getContext())) return bar;
        styleSnackbar(root.getContext(), bar);
        return bar;
    }

    private static void styleSnackbar(Context context, Snackbar bar) {
        // The sizes below are in dp, scaled by density. At density 2.0 the corner radius is 28 px,
        // padding is 32 px sideways and 20 px vertically, and elevation is 8 px.
        float density = context.getResources().getDisplayMetrics().density;

        View v = bar.getView();
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(14f * density);
        bg.setColor(ColorResolver.resolveColor(context, AttrIds.attrId9));
        // The new background replaces the Snackbar's default one, so its fill color comes only
        // from attrId9.
        v.setBackground(bg);
        v.setPadding(
                Math.round(16f * density),
                Math.round(10f * density),
                Math.round(16f * density),
                Math.round(10f * density));
        v.setElevation(4f * density);

        TextView tv = (TextView) v.findViewById(ViewIds.textId);
        // Both child lookups are null-checked, so a layout without these ids keeps its default
        // text styling.
        if (tv != null) {
            tv.setTextColor(ColorResolver.resolveColor(context, AttrIds.attrId1));
            tv.setTextSize(13f);
            tv.setMaxLines(3);
        }

        TextView action = (TextView) v.findViewById(ViewIds.actionId);
        if (action != null) {
            action.setTextColor(ColorResolver.resolveColor(context, AttrIds.attrId1));
            action.setTypeface(action.getTypeface(), Typeface.BOLD);
        }
    }
}
