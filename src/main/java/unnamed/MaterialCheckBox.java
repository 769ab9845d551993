/*
 * Gives a checkbox whose button tint comes either from the buttonTint attribute or, when
 * useMaterialThemeColors is on, from a color list built from three theme colors. The constructor
 * reads both attributes. onAttachedToWindow applies the theme tint only if no tint is set yet.
 * setUseMaterialThemeColors turns the tint on or clears it, reusing the cached list.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;
import com.google.android.material.internal.ThemeEnforcement;
import com.google.android.material.resources.MaterialResources;

public class MaterialCheckBox extends AppCompatCheckBox {
    public static final int DEF_STYLE_RES = StyleIds.defaultCheckBoxStyle;
    /**
     * Rows run enabled-checked, enabled-unchecked, disabled-checked, disabled-unchecked; a
     * ColorStateList returns the color of the first row matching the view's state, and tintColors
     * is filled index for index against these rows.
     */
    public static final int[][] ENABLED_CHECKED_STATES = new int[][]{{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList themeTintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, ThemeAttrIds.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The overlay-wrapped context goes to super so that getContext() below returns it and
        // attributes resolve against the overlay theme.
        super(ThemeAttributes.wrapWithThemeOverlay(context, attrs, defStyleAttr, DEF_STYLE_RES), attrs, defStyleAttr);
        Context themedContext = this.getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, StyleableIds.MaterialCheckBox, defStyleAttr, DEF_STYLE_RES);
        if (attributes.hasValue(StyleableIds.MaterialCheckBox_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, attributes, StyleableIds.MaterialCheckBox_buttonTint));
        }

        // Only stored here; onAttachedToWindow applies it, and only when no button tint is set, so
        // an explicit buttonTint wins.
        this.useMaterialThemeColors = attributes.getBoolean(StyleableIds.MaterialCheckBox_useMaterialThemeColors, false);
        // Recycle after the last read; the TypedArray must not be used afterwards.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on the first call and reused later, so the three theme colors are resolved once.
        if (this.themeTintList == null) {
            int checkedColor = ThemeColorUtils.resolveViewColor(this, ThemeAttrIds.checkedColor);
            int uncheckedColor = ThemeColorUtils.resolveViewColor(this, ThemeAttrIds.uncheckedColor);
            int surfaceColor = ThemeColorUtils.resolveViewColor(this, ThemeAttrIds.surfaceColor);
            int[] tintColors = new int[ENABLED_CHECKED_STATES.length];
            // Each state blends its color with the surface color using its own fraction: 1.0 for
            // enabled checked, 0.54 for enabled unchecked, 0.38 for both disabled states.
            tintColors[0] = ThemeColorUtils.blendColors(surfaceColor, checkedColor, 1.0F);
            tintColors[1] = ThemeColorUtils.blendColors(surfaceColor, uncheckedColor, 0.54F);
            tintColors[2] = ThemeColorUtils.blendColors(surfaceColor, uncheckedColor, 0.38F);
            tintColors[3] = ThemeColorUtils.blendColors(surfaceColor, uncheckedColor, 0.38F);
            this.themeTintList = new ColorStateList(ENABLED_CHECKED_STATES, tintColors);
        }

        return this.themeTintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            CompoundButtonCompat.setButtonTintList(this, this.getMaterialThemeColorsTintList());
        } else {
            CompoundButtonCompat.setButtonTintList(this, (ColorStateList)null);
        }

    }
}
