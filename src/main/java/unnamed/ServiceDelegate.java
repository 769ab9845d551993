/*
 * Abstract delegate offering dump and release, with a factory that builds a ServiceDelegateImpl
 * from a lifecycle owner.
 */
package unnamed;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import androidx.lifecycle.LifecycleOwner;

public abstract class ServiceDelegate {
   public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);
   public abstract void release();

   public static ServiceDelegate create(LifecycleOwner target) {
      // The target must also be a FontSource, or the cast throws ClassCastException.
      return new ServiceDelegateImpl(target, ((FontSource) target).getSource());
   }
}
