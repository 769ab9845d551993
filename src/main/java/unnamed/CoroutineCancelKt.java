package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public abstract class CoroutineCancelKt {
   /**
    * The cause is not passed on; the element found under ContextKey is cancelled without it.
    */
   public static final void cancelContextJob(CoroutineContext context, CancellationException cause) {
      ElementCancellation.cancel(context.a(ContextKey.INSTANCE));
   }

   // Bit 0 of the mask means the cause argument was left out.
   public static void cancelContextDefault(CoroutineContext context, CancellationException cause, int mask, Object marker) {
      ContextCancellation.cancel(context, (mask & 1) != 0 ? null : cause);
   }
}
