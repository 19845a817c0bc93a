package unnamed;

import android.view.Window;

/**
 * The screen hosting a SwipeToRefreshContainer: it decides whether swiping may refresh, is told
 * as a swipe starts, resets or triggers a sync, and lends its window for the refresh hint.
 */
public interface SwipeRefreshHost {

    boolean isSwipeToRefreshEnabled();

    boolean isSwipeBlocked();

    void onSwipeStarted();

    void onSwipeReset();

    void onSyncTriggered();

    Window getHostWindow();
}
