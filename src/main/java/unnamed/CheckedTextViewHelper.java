/*
 * Applies XML attributes and tint to a CheckedTextView's check mark drawable. loadFromAttributes
 * reads the check mark and its tint from the styleable. Each setter records a tint list or mode,
 * marks it as set, and reapplies it by wrapping the current drawable. The has-flags are shared
 * state that decide which tint parts applySupportCheckMarkTint pushes, and mSkipNextApply
 * alternates on each toggle call.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.CheckedTextViewCompat;

public class CheckedTextViewHelper {
    public final CheckedTextView mView;
    public ColorStateList mTintList = null;
    public PorterDuff.Mode mTintMode = null;
    public boolean mHasTintList = false;
    public boolean mHasTintMode = false;
    public boolean mSkipNextApply;

    public CheckedTextViewHelper(CheckedTextView view) {
        this.mView = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Attributes are resolved with defStyleAttr and no default style resource; the finally
        // block recycles the array even when a drawable load throws.
        TintTypedArray a = TintTypedArray.obtainStyledAttributes(this.mView.getContext(), attrs, AttrIds3.checkedTextView, defStyleAttr, 0);
        // Stores the raw attribute data on the view for inspection tooling, using the wrapped
        // TypedArray.
        ViewCompat.saveAttributeDataForStyleable(this.mView, this.mView.getContext(), AttrIds3.checkedTextView, attrs, a.getWrappedTypeArray(), defStyleAttr, 0);
        try {
            // Records whether the compat check mark took effect, so the platform checkMark
            // attribute is read only as a fallback.
            boolean checkMarkSet = false;
            if (a.hasValue(AttrIds3.checkedTextView_checkMarkCompat)) {
                int resourceId = a.getResourceId(AttrIds3.checkedTextView_checkMarkCompat, 0);
                // A resource id of 0 means the attribute held no resource reference, so nothing is
                // set.
                if (resourceId != 0) {
                    try {
                        this.mView.setCheckMarkDrawable(AppCompatResources.getDrawable(this.mView.getContext(), resourceId));
                        checkMarkSet = true;
                    } catch (Resources.NotFoundException e) {
                        // 资源找不到时退回下面的属性
                    }
                }
            }
            // Reached when checkMarkCompat was absent, zero, or its drawable was not found; unlike
            // the compat path, a missing resource here propagates out of the method.
            if (!checkMarkSet && a.hasValue(AttrIds3.checkedTextView_checkMark)) {
                int resourceId = a.getResourceId(AttrIds3.checkedTextView_checkMark, 0);
                if (resourceId != 0) {
                    this.mView.setCheckMarkDrawable(AppCompatResources.getDrawable(this.mView.getContext(), resourceId));
                }
            }
            if (a.hasValue(AttrIds3.checkedTextView_checkMarkTint)) {
                CheckedTextViewCompat.setCheckMarkTintList(this.mView, a.getColorStateList(AttrIds3.checkedTextView_checkMarkTint));
            }
            if (a.hasValue(AttrIds3.checkedTextView_checkMarkTintMode)) {
                // The raw enum int is mapped to a PorterDuff mode; -1 from an unreadable value and
                // any unrecognised value fall back to the null default.
                CheckedTextViewCompat.setCheckMarkTintMode(this.mView, DrawableUtils.parseTintMode(a.getInt(AttrIds3.checkedTextView_checkMarkTintMode, -1), null));
            }
        } finally {
            a.recycle();
        }
    }

    public void setSupportCheckMarkTintList(ColorStateList tintList) {
        // The flag is set even for a null list, so a null tint is still pushed to the drawable on
        // apply.
        this.mTintList = tintList;
        this.mHasTintList = true;
        applySupportCheckMarkTint();
    }

    public ColorStateList getSupportCheckMarkTintList() {
        return mTintList;
    }

    public void setSupportCheckMarkTintMode(PorterDuff.Mode tintMode) {
        this.mTintMode = tintMode;
        this.mHasTintMode = true;
        applySupportCheckMarkTint();
    }

    public PorterDuff.Mode getSupportCheckMarkTintMode() {
        return mTintMode;
    }

    public void applySupportCheckMarkTint() {
        Drawable checkMarkDrawable = CheckedTextViewCompat.getCheckMarkDrawable(this.mView);
        // Nothing happens until a drawable exists and at least one tint part has been set through
        // the setters.
        if (checkMarkDrawable != null && (this.mHasTintList || this.mHasTintMode)) {
            // Wrapping and mutating gives the tint its own drawable state, so it does not spill
            // into other users of the same drawable.
            Drawable wrappedDrawable = DrawableCompat.wrap(checkMarkDrawable).mutate();
            if (this.mHasTintList) {
                DrawableCompat.setTintList(wrappedDrawable, this.mTintList);
            }
            if (this.mHasTintMode) {
                DrawableCompat.setTintMode(wrappedDrawable, this.mTintMode);
            }
            // A freshly wrapped stateful drawable must receive the view's current state, or it
            // shows its default color until the next state change.
            if (wrappedDrawable.isStateful()) {
                wrappedDrawable.setState(this.mView.getDrawableState());
            }
            // Setting the wrapped copy back makes the view draw the tinted drawable.
            this.mView.setCheckMarkDrawable(wrappedDrawable);
        }
    }

    /**
     * Flips mSkipNextApply on each call; only the false-to-true call reapplies the tint, so
     * starting from false the first call applies and the second just resets the flag.
     */
    public void toggleSkipNextApply() {
        if (this.mSkipNextApply) {
            this.mSkipNextApply = false;
            return;
        }
        this.mSkipNextApply = true;
        applySupportCheckMarkTint();
    }
}
