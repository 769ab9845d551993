/*
 * Holds tint and drawable-level state for one ImageView and reapplies it to the view's current
 * drawable. Attribute loading and the setters change the drawable or the stored TintParams, and
 * the setters then call applyAllTint. applyAllTint prepares the drawable and tints it from the
 * view's compat tint, from imageTint, or from backgroundTint, in that order of preference. The
 * level is saved with captureLevel and pushed back with applyLevel.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.DrawableUtils;
import androidx.appcompat.widget.TintTypedArray;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;

public class ImageViewTintHelper {

	public final ImageView imageView;
	/**
	 * Scratch params for applyTint, reused and cleared on each call rather than allocated each
	 * time.
	 */
	public TintParams tmpTint;

	/**
	 * Filled by setImageTintList and setImageTintMode; used by applyAllTint when the compat-tint
	 * path is skipped or finds nothing.
	 */
	public TintParams imageTint;
	/**
	 * Last fallback in applyAllTint; on API levels above 21 a non-null value also enables the
	 * compat-tint path.
	 */
	public TintParams backgroundTint;

	/**
	 * Stays 0 until captureLevel records a drawable's level.
	 */
	public int level = 0;

	public ImageViewTintHelper(ImageView view) {
		imageView = view;
	}

	/**
	 * Returns false without touching the drawable when the view has neither a compat tint list nor
	 * a compat tint mode, so applyAllTint can fall back to the stored params.
	 */
	public final boolean applyTint(Drawable drawable) {
		TintParams tint = tmpTint;
		if (tint == null) {
			tint = tmpTint = new TintParams();
		}
		tint.clear();
		ColorStateList tintList = ImageViewCompat.getImageTintList(imageView);
		if (tintList != null) {
			tint.hasTintList = true;
			tint.tintList = tintList;
		}
		PorterDuff.Mode tintMode = ImageViewCompat.getImageTintMode(imageView);
		if (tintMode != null) {
			tint.hasTintMode = true;
			tint.tintMode = tintMode;
		}
		if (!tint.hasTintList && !tint.hasTintMode) {
			return false;
		}
		TintApplier.tintDrawable(drawable, tint, imageView.getDrawableState());
		return true;
	}

	public void applyLevel() {
		if (imageView.getDrawable() != null) {
			imageView.getDrawable().setLevel(level);
		}
	}

	public void applyAllTint() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) return;
		DrawableHelper.prepareDrawable(drawable);
		// The compat tint is used only when shouldApplyBackgroundTint allows it and applyTint
		// found a list or a mode.
		if (shouldApplyBackgroundTint() && applyTint(drawable)) return;
		if (imageTint != null) {
			TintApplier.tintDrawable(drawable, imageTint, imageView.getDrawableState());
		} else if (backgroundTint != null) {
			TintApplier.tintDrawable(drawable, backgroundTint, imageView.getDrawableState());
		}
	}

	public ColorStateList getImageTintList() {
		return imageTint != null ? imageTint.tintList : null;
	}

	public PorterDuff.Mode getImageTintMode() {
		return imageTint != null ? imageTint.tintMode : null;
	}

	public boolean isNotRippleBackground() {
		return !(imageView.getBackground() instanceof RippleDrawable);
	}

	public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
		TintTypedArray typedArray = TintTypedArray.obtainStyledAttributes(imageView.getContext(), attrs, AttrIds3.IMAGE_VIEW, defStyleAttr, 0);
		ViewCompat.saveAttributeDataForStyleable(imageView, imageView.getContext(), AttrIds3.IMAGE_VIEW, attrs, typedArray.getWrappedTypeArray(), defStyleAttr, 0);
		try {
			Drawable drawable = imageView.getDrawable();
			// src is read only when the view has no drawable yet; the -1 default marks the
			// attribute as absent.
			if (drawable == null) {
				int resId = typedArray.getResourceId(AttrIds3.IMAGE_VIEW_SRC, -1);
				if (resId != -1 && (drawable = AppCompatResources.getDrawable(imageView.getContext(), resId)) != null) {
					imageView.setImageDrawable(drawable);
				}
			}
			if (drawable != null) {
				DrawableHelper.prepareDrawable(drawable);
			}
			if (typedArray.hasValue(AttrIds3.IMAGE_VIEW_TINT)) {
				ImageViewCompat.setImageTintList(imageView, typedArray.getColorStateList(AttrIds3.IMAGE_VIEW_TINT));
			}
			if (typedArray.hasValue(AttrIds3.IMAGE_VIEW_TINT_MODE)) {
				ImageViewCompat.setImageTintMode(imageView, DrawableUtils.parseTintMode(typedArray.getInt(AttrIds3.IMAGE_VIEW_TINT_MODE, -1), null));
			}
		} finally {
			// Recycled in finally so the typed array is released even if loading throws.
			typedArray.recycle();
		}
	}

	public void captureLevel(Drawable drawable) {
		level = drawable.getLevel();
	}

	public void setImageResource(int resId) {
		// Id 0 clears the image instead of looking up a resource.
		if (resId != 0) {
			Drawable drawable = AppCompatResources.getDrawable(imageView.getContext(), resId);
			if (drawable != null) {
				DrawableHelper.prepareDrawable(drawable);
			}
			imageView.setImageDrawable(drawable);
		} else {
			imageView.setImageDrawable(null);
		}
		applyAllTint();
	}

	public void setImageTintList(ColorStateList tintList) {
		if (imageTint == null) {
			imageTint = new TintParams();
		}
		imageTint.tintList = tintList;
		imageTint.hasTintList = true;
		applyAllTint();
	}

	public void setImageTintMode(PorterDuff.Mode tintMode) {
		if (imageTint == null) {
			imageTint = new TintParams();
		}
		imageTint.tintMode = tintMode;
		imageTint.hasTintMode = true;
		applyAllTint();
	}

	/**
	 * API 21 always tries the compat tint first, API levels above 21 only when backgroundTint is
	 * set, and lower levels never. For example, on API 28 with backgroundTint null this returns
	 * false, so imageTint is applied directly.
	 */
	public final boolean shouldApplyBackgroundTint() {
		int sdk = Build.VERSION.SDK_INT;
		if (sdk > 21) {
			return backgroundTint != null;
		}
		return sdk == 21;
	}
}
