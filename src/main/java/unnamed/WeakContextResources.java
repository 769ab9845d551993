/*
 * Wraps a Resources object and keeps only a weak reference to its context. While that context is
 * still reachable, getDrawable asks ResourceManager for the drawable; once it has been collected,
 * loadDrawable is used instead.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

public class WeakContextResources extends ResourcesDelegate {
    public static boolean enabled;

    public final WeakReference<Context> contextRef;

    public WeakContextResources(Context context, Resources original) {
        super(original);
        contextRef = new WeakReference<>(context);
    }

    public static boolean getEnabled() {
        return enabled;
    }

    // 플래그를 읽기만 하고 항상 false 를 돌려준다.
    public static boolean isAvailable() {
        getEnabled();
        return false;
    }

    @Override
    public Drawable getDrawable(int id) {
        // A null result from get means the context has been garbage collected.
        Context ctx = contextRef.get();
        if (ctx != null) {
            return ResourceManager.instance().getDrawableFor(ctx, this, id);
        } else {
            return loadDrawable(id);
        }
    }
}
