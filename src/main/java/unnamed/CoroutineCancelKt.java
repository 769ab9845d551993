package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

public abstract class CoroutineCancelKt {
   /**
    * The cause is not passed on; the context's Job is cancelled without it.
    */
   public static final void cancelContextJob(CoroutineContext context, CancellationException cause) {
      Job job = (Job) context.get(Job.Key);
      if (job != null) job.cancel((CancellationException) null);
   }

   // Bit 0 of the mask means the cause argument was left out.
   public static void cancelContextDefault(CoroutineContext context, CancellationException cause, int mask, Object marker) {
      JobKt.cancel(context, (mask & 1) != 0 ? null : cause);
   }
}
