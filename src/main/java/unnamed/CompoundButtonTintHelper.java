/*
 * Keeps the button drawable of a CompoundButton tinted, from either XML attributes or the support
 * tint setters. loadFromAttributes sets the drawable and passes any tint attributes to
 * CompoundButtonCompat. setSupportButtonTintList and setSupportButtonTintMode store the value,
 * mark it as set and reapply at once. applyButtonTint wraps and mutates the current drawable,
 * applies whichever of tint and mode were set, and installs the result on the view.
 * onSetButtonDrawable is the hook for drawable changes, and a flag makes it act on alternate calls
 * only.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CompoundButtonCompat;

public class CompoundButtonTintHelper {

    public final CompoundButton view;

    /**
     * Stays null until set. hasButtonTint, not a null check, decides whether it is applied, so an
     * explicit null tint is still pushed to the drawable.
     */
    public ColorStateList buttonTintList = null;

    public PorterDuff.Mode buttonTintMode = null;
    public boolean hasButtonTint = false;
    public boolean hasButtonTintMode = false;

    /**
     * Alternates in onSetButtonDrawable: it is true right after that method applied the tint, so
     * the following call only clears it.
     */
    public boolean skipNextApply;

    public CompoundButtonTintHelper(CompoundButton view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Reads the CompoundButton styleable with defStyleAttr and no default style resource; the
        // array is recycled in the finally block below.
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(view.getContext(), attrs,
                Styleable.CompoundButton, defStyleAttr, 0);

        ViewCompat.saveAttributeDataForStyleable(view, view.getContext(), Styleable.CompoundButton,
                attrs, a.getWrappedTypeArray(), defStyleAttr, 0);
        try {
            boolean buttonDrawableLoaded = false;
            // buttonCompat wins over android:button. If its resource cannot be found, the flag
            // stays false and android:button is tried instead.
            if (a.hasValue(Styleable.CompoundButton_buttonCompat)) {
                int id = a.getResourceId(Styleable.CompoundButton_buttonCompat, 0);
                if (id != 0) {
                    try {
                        view.setButtonDrawable(AppCompatResources.getDrawable(
                                view.getContext(), id));
                        buttonDrawableLoaded = true;
                    } catch (Resources.NotFoundException ignore) {
                        // Setting the drawable failed. We handle the error and continue
                        // so that any subsequent tint attributes can be loaded
                    }
                }
            }
            if (!buttonDrawableLoaded && a.hasValue(Styleable.CompoundButton_android_button)) {
                int resourceId = a.getResourceId(Styleable.CompoundButton_android_button, 0);
                if (resourceId != 0) {
                    view.setButtonDrawable(
                            AppCompatResources.getDrawable(
                                    view.getContext(), resourceId));
                }
            }
            if (a.hasValue(Styleable.CompoundButton_buttonTint)) {
                CompoundButtonCompat.setButtonTintList(
                        view, a.getColorStateList(Styleable.CompoundButton_buttonTint));
            }
            if (a.hasValue(Styleable.CompoundButton_buttonTintMode)) {
                // A mode value the parser does not recognise yields null, the default passed here.
                CompoundButtonCompat.setButtonTintMode(view,
                        DrawableUtils.parseTintMode(a.getInt(Styleable.CompoundButton_buttonTintMode, -1), null));
            }
        } finally {
            a.recycle();
        }
    }

    public void onSetButtonDrawable() {
        // Sequence: the first call applies and sets the flag, the second clears it without
        // applying, and the third applies again. applyButtonTint itself calls setButtonDrawable,
        // so if the view routes that call back here, the flag stops a second apply.
        if (skipNextApply) {
            skipNextApply = false;
        } else {
            skipNextApply = true;
            applyButtonTint();
        }
    }

    public void setSupportButtonTintList(ColorStateList tint) {
        buttonTintList = tint;
        hasButtonTint = true;

        applyButtonTint();
    }

    public ColorStateList getSupportButtonTintList() {
        return buttonTintList;
    }

    public void setSupportButtonTintMode(PorterDuff.Mode tintMode) {
        buttonTintMode = tintMode;
        hasButtonTintMode = true;

        applyButtonTint();
    }

    public PorterDuff.Mode getSupportButtonTintMode() {
        return buttonTintMode;
    }

    public void applyButtonTint() {
        // Does nothing when the view has no drawable, or when neither a tint nor a mode has been
        // set.
        Drawable buttonDrawable = CompoundButtonCompat.getButtonDrawable(view);

        if (buttonDrawable != null) {
            if (hasButtonTint || hasButtonTintMode) {
                // Wrapping allows tinting on any API level, and mutate keeps the tint off other
                // users of the drawable's shared state.
                buttonDrawable = DrawableCompat.wrap(buttonDrawable).mutate();

                if (hasButtonTint) {
                    DrawableCompat.setTintList(buttonDrawable, buttonTintList);
                }

                if (hasButtonTintMode) {
                    DrawableCompat.setTintMode(buttonDrawable, buttonTintMode);
                }

                // The drawable (or one of its children) may not have been
                // stateful before applying the tint, so let's try again.
                if (buttonDrawable.isStateful()) {
                    buttonDrawable.setState(view.getDrawableState());
                }

                // Installs the wrapped, tinted drawable in place of the original.
                view.setButtonDrawable(buttonDrawable);
            }
        }
    }
}
