/*
 * Subclasses turn an input into an Intent for an activity launch, and turn the returned result
 * code and Intent into an output.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public abstract class ResultContract {

    public static final class SynchronousResult {
        public final Object value;

        public SynchronousResult(Object value) {
            this.value = value;
        }

        public final Object getValue() {
            return this.value;
        }
    }

    public abstract Intent createIntent(Context context, Object input);

    public SynchronousResult getSynchronousResult(Context context, Object input) {
        // Throws on a null context; returning null means there is no immediate result.
        context.getClass();
        return null;
    }

    public abstract Object parseResult(int resultCode, Intent intent);
}
