package unnamed;

import android.content.Context;
import android.content.Intent;

public abstract class ResultContract {

    public static final class SynchronousResult {
        public final Object value;

        public SynchronousResult(Object obj) {
            this.value = obj;
        }

        public final Object getValue() {
            return this.value;
        }
    }

    public abstract Intent createIntent(Context context, Object obj);

    /**
     * Returns null by default, meaning no result is available without launching the intent.
     * Calling getClass forces a NullPointerException on a null context.
     */
    public SynchronousResult getSynchronousResult(Context context, Object obj) {
        context.getClass();
        return null;
    }

    public abstract Object parseResult(int i, Intent intent);
}
