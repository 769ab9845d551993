package unnamed;

import androidx.activity.OnBackPressedDispatcher;

/**
 * Lets components reach the host's OnBackPressedDispatcher.
 */
public interface BackPressedHost extends HostComponent {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
