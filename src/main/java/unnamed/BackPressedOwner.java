package unnamed;

import androidx.activity.OnBackPressedDispatcher;

/**
 * Lets an ActivityOwner expose the dispatcher that receives back presses.
 */
public interface BackPressedOwner extends ActivityOwner {
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
