package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.ShowableListMenu;

/**
 * Shared base for menu popups that list their items through an adapter.
 */
public abstract class AbstractMenuPopup implements ShowableListMenu, MenuPresenter, AdapterView.OnItemClickListener {
  public Rect anchorBounds;

  public abstract void setForceShowIcon(boolean forceShow);
  public abstract void setGravity(int gravity);
  public abstract void setAnchorView(View anchor);
  public abstract void setHorizontalOffset(int x);
  public abstract void setVerticalOffset(int y);
  public abstract void setDismissCallback(PopupWindow.OnDismissListener onDismissListener);
  public abstract void setShowsIcons(boolean shouldShowIcons);
  public abstract void initMenu(MenuBuilder menu);

  /**
   * Subclasses override this to change the flag passed to performItemAction on item clicks.
   */
  public boolean shouldAlignLeft() {
    return true;
  }

  public Rect getAnchorBounds() {
    return this.anchorBounds;
  }

  @Override
  public void initForMenu(Context context, MenuBuilder menu) { }

  @Override
  public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl menuItem) {
    return false;
  }

  @Override
  public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl menuItem) {
    return false;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The item comes from the outer adapter, so the position already accounts for any header rows;
    // only the MenuAdapter is unwrapped.
    ListAdapter adapter = (ListAdapter) parent.getAdapter();
    MenuAdapter menuAdapter = unwrapMenuAdapter(adapter);
    menuAdapter.getAdapterMenu().performItemAction((MenuItem) adapter.getItem(position), this, shouldAlignLeft() ? 0 : 4);
  }

  public void setAnchorBounds(@Nullable Rect bounds) {
    this.anchorBounds = bounds;
  }

  /**
   * Measures the width of the menu adapter's items.
   *
   * @param adapter the adapter
   * @param parent the parent view of which the items are being displayed
   * @param context the current context
   * @param maxAllowedWidth the maximum allowed width.
   *
   * @return the widest measured item width, capped at maxAllowedWidth.
   */
  public static int measureContentWidth(ListAdapter adapter, ViewGroup parent, Context context,
      int maxAllowedWidth) {
    // An empty adapter returns 0.
    int width = 0;
    View itemView = null;
    int itemType = 0;
    final int widthMeasureSpec =
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    final int heightMeasureSpec =
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    final int count = adapter.getCount();
    for (int i = 0; i < count; i++) {
      final int positionType = adapter.getItemViewType(i);
      // A view is reused only for items of the same view type; a type change drops it so getView
      // gets no convertView of the wrong type.
      if (positionType != itemType) {
        itemType = positionType;
        itemView = null;
      }
      // A throwaway FrameLayout stands in when no parent is given; it is created once and reused
      // for later items.
      if (parent == null) {
        parent = new FrameLayout(context);
      }
      itemView = adapter.getView(i, itemView, parent);
      itemView.measure(widthMeasureSpec, heightMeasureSpec);
      final int itemWidth = itemView.getMeasuredWidth();
      // Stops at the first item reaching the cap: widths 80, 120 and 90 with a cap of 100 return
      // 100 after two items.
      if (itemWidth >= maxAllowedWidth) {
        return maxAllowedWidth;
      } else if (itemWidth > width) {
        width = itemWidth;
      }
    }

    return width;
  }

  /**
   * A utility to check whether a menu should show its icons.
   *
   * @param menu the menu to check if it has visible icons
   *
   * @return whether a visible item of the menu has an icon.
   */
  public static boolean hasVisibleIcons(MenuBuilder menu) {
    final int count = menu.size();
    for (int i = 0; i < count; i++) {
      final MenuItem menuItem = menu.getItem(i);
      // Hidden items are ignored even when they carry an icon; an empty menu returns false.
      if (menuItem.isVisible() && menuItem.getIcon() != null) {
        return true;
      }
    }

    return false;
  }

  public static MenuAdapter unwrapMenuAdapter(ListAdapter adapter) {
    // Any adapter that is not a MenuAdapter, directly or inside a HeaderViewListAdapter, throws
    // ClassCastException.
    if (adapter instanceof HeaderViewListAdapter) {
      return (MenuAdapter)
          ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }
    return (MenuAdapter) adapter;
  }
}
