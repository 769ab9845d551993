/*
 * A text view that takes its line height from its text appearance style when the view's own
 * attributes set none. During construction, if a theme flag allows it, the view first looks for an
 * explicit line height on its attributes. Only when none is found does it read the referenced text
 * appearance and apply the line height from there. setTextAppearance repeats the style step on
 * later style changes. Each lookup tries a primary attribute index and then a fallback one, and
 * keeps the first non-negative pixel size.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import com.google.android.material.resources.MaterialResources;

public class LineHeightTextView extends AppCompatTextView {
    public LineHeightTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyle) {
        // The context is wrapped with the theme overlay before it reaches super. applyLineHeight
        // then reads getContext(), so its attributes resolve against the overlay.
        super(ThemeAttributes.wrapWithThemeOverlay(context, attrs, defStyle, 0), attrs, defStyle);
        applyLineHeight(attrs, defStyle, 0);
    }

    @Override
    public void setTextAppearance(Context context, int styleId) {
        super.setTextAppearance(context, styleId);
        // Unlike the constructor path, this path does not check for a line height on the view's
        // own attributes first.
        if (isThemeEnabled(context)) {
            applyLineHeightStyle(context.getTheme(), styleId);
        }
    }

    public final void applyLineHeight(AttributeSet attrs, int defStyle, int defStyleRes) {
        Context context = getContext();
        if (!isThemeEnabled(context)) {
            return;
        }
        Resources.Theme theme = context.getTheme();
        // An explicit line height on the view wins, and the text appearance is not consulted.
        if (hasLineHeightAttr(context, theme, attrs, defStyle, defStyleRes)) {
            return;
        }
        int styleId = resolveLineHeightResId(theme, attrs, defStyle, defStyleRes);
        // -1 means no text appearance resource was referenced.
        if (styleId != -1) {
            applyLineHeightStyle(theme, styleId);
        }
    }

    public final void applyLineHeightStyle(Resources.Theme theme, int styleId) {
        TypedArray attrs = theme.obtainStyledAttributes(styleId, StyleableIds.textAppearanceAttrs);
        int lineHeight = resolveFirstAttr(getContext(), attrs, StyleableIds.textAppearanceLineHeight, StyleableIds.textAppearanceLineHeightFallback);
        attrs.recycle();
        // A negative value means neither attribute index gave a size, so the current line height
        // is kept.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    public static boolean isThemeEnabled(Context context) {
        // Defaults to enabled when the theme does not define the attribute.
        return ThemeAttrs.getBooleanAttr(context, AttrIds.lineHeightEnabled, true);
    }

    public static boolean hasLineHeightAttr(Context context, Resources.Theme theme, AttributeSet attrs,
                                            int defStyle, int defStyleRes) {
        TypedArray styledAttrs = theme.obtainStyledAttributes(
                attrs,
                StyleableIds.textViewAttrs,
                defStyle,
                defStyleRes
        );
        int lineHeight = resolveFirstAttr(context, styledAttrs, StyleableIds.textViewLineHeight, StyleableIds.textViewLineHeightFallback);
        styledAttrs.recycle();
        // resolveFirstAttr returns -1 when no index gave a value.
        return lineHeight != -1;
    }

    public static int resolveFirstAttr(Context context, TypedArray attrs, int ... indices) {
        int value = -1;
        // The loop stops at the first value of 0 or more. For example, if the first index gives -1
        // and the second gives 24, the result is 24. An empty indices list returns -1.
        for (int index = 0; index < indices.length && value < 0; index++) {
            value = MaterialResources.getDimensionPixelSize(context, attrs, indices[index], -1);
        }
        return value;
    }

    public static int resolveLineHeightResId(Resources.Theme theme, AttributeSet attrs,
                                             int defStyle, int defStyleRes) {
        TypedArray attrsArray = theme.obtainStyledAttributes(
                attrs,
                StyleableIds.textViewAttrs,
                defStyle,
                defStyleRes
        );
        int styleId = attrsArray.getResourceId(StyleableIds.textViewTextAppearance, -1);
        attrsArray.recycle();
        return styleId;
    }
}
