package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The message contains the fragment's string form; a null fragment prints as null.
 */
public final class TargetFragmentException extends FragmentViolation {
    public TargetFragmentException(Fragment fragment) {
        super(fragment, "Attempting to get target fragment from fragment " + fragment);
    }
}
