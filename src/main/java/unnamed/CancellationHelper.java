/*
 * Static helpers that cancel a coroutine context: one passes its flags and state to
 * CoroutineCancelKt.cancelContextDefault, the other calls JobKt.cancel directly with the given
 * cause.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.JobKt;

/**
 * Static forwarders to JobKt; all arguments pass through unchanged.
 */
public abstract class CancellationHelper {
   public static void cancelContextWithDefaults(CoroutineContext context, CancellationException cause, int flags, Object state) {
      CoroutineCancelKt.cancelContextDefault(context, cause, flags, state);
   }

   public static final void cancelContext(CoroutineContext context, CancellationException cause) {
      JobKt.cancel(context, cause);
   }
}
