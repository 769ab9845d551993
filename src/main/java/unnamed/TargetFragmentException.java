/*
 * Strict-mode violation for reading a fragment's target fragment; its message names the fragment
 * through toString.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.strictmode.TargetFragmentUsageViolation;

public final class TargetFragmentException extends TargetFragmentUsageViolation {
    public TargetFragmentException(Fragment fragment) {
        super(fragment, "Attempting to get target fragment from fragment " + fragment);
    }
}
