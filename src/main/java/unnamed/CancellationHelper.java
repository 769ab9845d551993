package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

/**
 * Static forwarders to ContextCancellation; all arguments pass through unchanged.
 */
public abstract class CancellationHelper {
   public static void cancelContextWithDefaults(CoroutineContext context, CancellationException cause, int flags, Object state) {
      ContextCancellation.cancelWithDefaults(context, cause, flags, state);
   }

   public static final void cancelContext(CoroutineContext context, CancellationException cause) {
      ContextCancellation.cancel(context, cause);
   }
}
