/*
 * Creates one Animatable2.AnimationCallback on first request and reuses it, forwarding start and
 * end events to two hooks that do nothing unless a subclass overrides them.
 */
package unnamed;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

/**
 * Lazily creates an animation callback that forwards to overridable hooks.
 */
public abstract class AnimationCallbackHolder {

    public Animatable2.AnimationCallback animationCallback;

    public Animatable2.AnimationCallback getAnimationCallback() {
        // The callback is built only while the field is null, so repeated calls return the same
        // object, which lets it be registered and later unregistered as one instance.
        if (animationCallback == null) {
            animationCallback =
                    new Animatable2.AnimationCallback() {
                        @Override
                        public void onAnimationEnd(Drawable drawable) {
                            onAnimationEnd2(drawable);
                        }

                        @Override
                        public void onAnimationStart(Drawable drawable) {
                            onAnimationStart2(drawable);
                        }
                    };
        }
        return animationCallback;
    }

    public void onAnimationEnd2(Drawable drawable) {
    }

    public void onAnimationStart2(Drawable drawable) {
    }
}
