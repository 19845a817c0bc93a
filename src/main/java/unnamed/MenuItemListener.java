package unnamed;

import android.view.MenuItem;

/**
 * Callbacks for the {@link MenuItem}s of a menu.
 */
public interface MenuItemListener {

    /**
     * @param menu The menu containing the MenuItem.
     * @param menuItem The MenuItem concerned.
     */
    void onMenuItemPressed(androidx.appcompat.view.menu.MenuBuilder menu, MenuItem menuItem);

    /**
     * @param menu The menu containing the MenuItem.
     * @param menuItem The MenuItem concerned.
     */
    void onMenuItemReleased(androidx.appcompat.view.menu.MenuBuilder menu, MenuItem menuItem);
}
