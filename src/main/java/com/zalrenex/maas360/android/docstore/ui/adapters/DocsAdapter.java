/*
 * Feeds a GridView with document items grouped into named sections. With headers on, each section
 * is one full row of header cells followed by whole rows of item cells, and blank filler cells pad
 * a section's last row. swapData and setGridColumns rebuild the position tables (headerPositions,
 * sectionRowsCount, noOfItems), and getView, getItem and whichSection read those tables, so data
 * must be set before positions are looked up. With headers off, positions index straight into the
 * joined section lists. The adapter also keeps multi-select state in a file set and a directory
 * set, and owns one lazily built swipe menu view.
 */
package com.zalrenex.maas360.android.docstore.ui.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.constants.DocsSortOrder;
import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;
import com.zalrenex.maas360.android.control.docstore.ui.R;
import com.zalrenex.maas360.android.docstore.ui.fragments.DocsSwipeMenuTouchListener;
import com.zalrenex.maas360.android.docstore.ui.interfaces.IDocsUIHelper;
import com.zalrenex.maas360.android.docstore.ui.layouts.DocsActionData;
import com.zalrenex.maas360.android.docstore.ui.layouts.DocsGridItemLayout;
import com.zalrenex.maas360.android.docstore.ui.layouts.SwipeMenuView;
import com.zalrenex.maas360.android.docstore.ui.utils.DocStoreUIUtils;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocsAdapter extends BaseAdapter {

    private static final String TAG = DocsAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * Number of grid cells that getCount reports. With headers this counts header, item and filler
     * cells; without headers it counts only items.
     */
    private int noOfItems = 0;
    /**
     * Maps each section name to its items. The map's iteration order is the order of sections on
     * screen, and every position lookup walks it in that order.
     */
    private Map<String, List<DocsUIItem>> mData;
    private DocsSortOrder sortChoice = DocsSortOrder.MODIFIED_DATE;
    private Callback mCallBack;
    private DocsConstants.Source mSource;
    /**
     * Cells per grid row; each section's header and item block spans whole rows of this width.
     * getCount treats -1 as not laid out yet and reports zero.
     */
    private int gridColumns = 1;
    /**
     * Rows of item cells each section needs, rounded up, kept in the same order as mData.
     */
    private Map<String, Integer> sectionRowsCount = new LinkedHashMap<String, Integer>();
    /**
     * Flat positions of every header cell. This includes one trailing header row past the last
     * section, which noOfItems leaves out.
     */
    private List<Integer> headerPositions = new ArrayList<Integer>();
    private IDocsUIHelper docsUIHelper;
    /**
     * When false, no header or filler cells exist and positions map straight onto the joined
     * section lists.
     */
    boolean areHeadersActive = true;

    // To know which row is selected
    private int selectedPos = -1;
    /**
     * Id of the item to mark as checked in the grid; each bound item's id is compared with it in
     * inflateDocGridItemLayout.
     */
    private String selectedId;
    
    /**
     * Multi-select state, split by kind. Membership relies on DocsUIItem equality and hashing, and
     * isChecked picks which set to search using isFile.
     */
    private Set<DocsUIItem> selectedFiles = new HashSet<DocsUIItem>();
    private Set<DocsUIItem> selectedDirs = new HashSet<DocsUIItem>();
    private boolean mIsWriteable;
    /**
     * Given to the swipe menu only when the menu is first built, so it has to be set before the
     * first item is bound.
     */
    private DocsSwipeMenuTouchListener mSwipeMenuListViewTouchInterpreter;
    /**
     * One swipe menu shared by all cells. It is created on the first item bind and dropped by
     * handleUIDestroyed.
     */
    private SwipeMenuView swipeMenuView;

    public DocsAdapter(Context context, Callback callback, DocsConstants.Source source, DocsSortOrder sort,
            IDocsUIHelper uIHelper, boolean isWriteable) {
        mContext = context;
        mCallBack = callback;
        mSource = source;
        sortChoice = sort;
        docsUIHelper = uIHelper;
        mIsWriteable = isWriteable;
    }

    /*
     * HEADER METHODS ###########################
     */
    @Override
    public int getItemViewType(int position) {
        // Headers are type 0, while items and fillers share type 1. A recycled type-1 view can
        // therefore be either kind, which is why the inflate helpers also check the view tag.
        return (isSectionHeader(position) ? 0 : 1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final boolean isSectionHeader;

        // With headers on, a position is a header cell, an item, or a filler past the end of a
        // section's items.
        if (areHeadersActive) {
            isSectionHeader = isSectionHeader(position);
            if (isSectionHeader) {
                return inflateHeaderLayout(position, convertView);
            }

            String sectionName = whichSection(position);
            DocsUIItem uiItem = getUIItemAtPosition(position, sectionName);

            // A null item means the cell pads the last row of a section; a disabled filler keeps
            // the grid columns aligned.
            if (uiItem == null) {
                return inflateDummyLayout(convertView);
            }

            convertView = inflateDocGridItemLayout(position, convertView, parent, uiItem);

        } else {
            // Without headers there are no fillers. A position past the data yields null, and
            // convertView is then returned as it came in.
            DocsUIItem uiItem = getUIItemIfHeadersHidden(position);
            if (uiItem != null) {
                convertView = inflateDocGridItemLayout(position, convertView, parent, uiItem);
            }
        }

        return convertView;
    }

    private View inflateDocGridItemLayout(int position, View convertView, ViewGroup parent, DocsUIItem uiItem) {
        DocsGridItemLayout gridItemLayout;
        // Reuses convertView only when its tag marks it as an item cell, because a type-1 view may
        // also be a filler.
        if ((convertView == null) || !("gridLayout".equals(convertView.getTag()))) {
            gridItemLayout = new DocsGridItemLayout(this, mContext, mCallBack);
            gridItemLayout.setTag("gridLayout");
        } else {
            gridItemLayout = (DocsGridItemLayout) convertView;
        }

        // Only directories and files get swipe actions; any other item is bound with swipe turned
        // off.
        boolean isSwipeEnabled = evaluateSwipe(uiItem);

        // The action map is fetched from the helper on every bind and attached to the cell before
        // its data is set.
        Map<String, DocsActionData> mGlobalActionData = docsUIHelper.getDocsActionList(mSource);
        gridItemLayout.addGlobalDataList(mGlobalActionData);

        gridItemLayout.setCellData(uiItem, mSource, isSwipeEnabled, mIsWriteable);
        gridItemLayout.setItemName(uiItem.getItemDisplayName());
        String itemDetails = "";
        // Source entries get no details line; for every other item the text depends on the current
        // sort choice.
        if (!uiItem.isSource()) {
            itemDetails = DocStoreUIUtils.populateItemDetails(mContext, uiItem, sortChoice);
        }
        gridItemLayout.setItemDetails(itemDetails);
        setIcon(uiItem, gridItemLayout);
        // The details row is hidden for root sites, for sources, and for items whose detail text
        // came back empty.
        if (uiItem.isRootSite() || uiItem.isSource() || (TextUtils.isEmpty(itemDetails))) {
            gridItemLayout.hideItemDetails();
        } else {
            gridItemLayout.showItemDetails();
        }

        gridItemLayout.evaluateCheckBox(uiItem, mIsWriteable, isChecked(uiItem));

        // When this item's id matches selectedId, the position is remembered and the GridView
        // marks it as checked; parent is cast to GridView here.
        if (!TextUtils.isEmpty(selectedId)) {
            if (uiItem.getItemId().equals(selectedId)) {
                selectedPos = position;
                setBackgroundColor(parent, position);
            }
        }

        // Builds the shared swipe menu on the first item bind; later calls do nothing while the
        // menu exists.
        initSwipeMenu(mContext);
        return gridItemLayout;
    }

    private View inflateDummyLayout(View convertView) {
        // A filler is inflated only when the recycled view is not already tagged as one, so later
        // binds of the same slot reuse it unchanged.
        if ((convertView == null) || !("dummy".equals(convertView.getTag()))) {
            convertView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.grid_filler_layout, null);
            convertView.setEnabled(false);
            convertView.setTag("dummy");
        }
        return (LinearLayout) convertView;
    }

    private LinearLayout inflateHeaderLayout(int position, View convertView) {
        LinearLayout headerLayout;
        if ((convertView == null) || !("header".equals(convertView.getTag()))) {
            headerLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.doc_category_header, null);
            headerLayout.setTag("header");
        } else {
            headerLayout = (LinearLayout) convertView;
        }
        TextView docCategoryHeading = (TextView) headerLayout.findViewById(R.id.docCategoryHeading);

        // Handling for multi pane mode, only first position of every row should
        // display a category text.
        if (gridColumns == 1 || (gridColumns != 1 && (position % gridColumns == 0))) {
            // Header rows always start at a multiple of gridColumns, because every section fills
            // whole rows. With 3 columns, the header cells 9, 10 and 11 show the section name only
            // at 9.
            String sectionName = whichSection(position);
            docCategoryHeading.setText(sectionName);
        } else {
            docCategoryHeading.setText("");
        }
        return headerLayout;
    }

    private boolean evaluateSwipe(DocsUIItem uiItem) {
        return uiItem.isDirectory() || uiItem.isFile();
    }

    public void setIcon(DocsUIItem uiItem, DocsGridItemLayout gridItemLayout) {
        // A lookup result of -1 means no icon, and the cell keeps whatever icon it already shows.
        int iconResourceId = DocStoreUIUtils.getIconForUIItem(uiItem);
        if (iconResourceId != -1) {
            gridItemLayout.setItemIcon(iconResourceId);
        }

    }

    private void setBackgroundColor(ViewGroup parent, int position) {
        // When called from inflateDocGridItemLayout, selectedPos already equals position, so the
        // cell is marked checked.
        GridView itemList = (GridView) parent;
        if (selectedPos == position) {

            itemList.setItemChecked(position, true);
        } else {
            itemList.setItemChecked(position, false);
        }

    }

    /**
     * Takes effect the next time the matching item is bound; no refresh is triggered here.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    };

    /**
     * Replaces the data and sort order, rebuilds the position tables for the current header mode,
     * then refreshes the grid.
     */
    public void swapData(Map<String, List<DocsUIItem>> data, DocsSortOrder sortOrder) {
        mData = data;
        sortChoice = sortOrder;
        if (areHeadersActive) {
            calculateNoOfItems();
        } else {
            calculateNoOfItemsWithoutHeaders();
        }
        notifyDataSetChanged();
    }

    /**
     * Example with 3 columns, section A of 4 items and section B of 2. Headers take 0-2 and A
     * takes 3-8 (7 and 8 are fillers). Headers take 9-11 and B takes 12-14 (14 is a filler). A
     * trailing header row 15-17 is recorded, and noOfItems is 15.
     */
    private void calculateNoOfItems() {
        // With null data the tables keep their old contents and noOfItems is unchanged.
        if (mData != null) {
            int totItems = 0;
            headerPositions.clear();
            sectionRowsCount.clear();

            int headerPos;
            // The first section's header row takes positions 0 to gridColumns-1, and headerPos
            // ends one past that row.
            for (headerPos = 0; headerPos < gridColumns; headerPos++) {
                headerPositions.add(headerPos);
            }

            for (String each : mData.keySet()) {
                int sectionCount = mData.get(each).size();
                // Ceiling division: 4 items in 3 columns need 2 rows.
                int numberOfRows = sectionCount / gridColumns;
                if (sectionCount % gridColumns != 0) {
                    numberOfRows++;
                }
                // The next header row starts right after this section's padded items.
                totItems = headerPos + (numberOfRows * gridColumns);
                for (headerPos = totItems; headerPos < totItems + gridColumns; headerPos++) {
                    headerPositions.add(headerPos);
                }
                sectionRowsCount.put(each, numberOfRows);

            }
            // The last section's trailing header row lies beyond totItems, so it is never shown.
            // An empty map leaves noOfItems at 0.
            noOfItems = totItems;
        }
    }

    /**
     * Plain sum of all list sizes; null or empty data gives 0.
     */
    private void calculateNoOfItemsWithoutHeaders() {
        int totItems = 0;
        if (mData != null && mData.size() > 0) {
            for (Map.Entry<String, List<DocsUIItem>> entrySet : mData.entrySet()) {
                totItems += entrySet.getValue().size();
            }
        }
        noOfItems = totItems;
    }

    /**
     * Rebuilds the header-mode position tables for the new width, then refreshes.
     */
    public void setGridColumns(int col) {
        gridColumns = col;
        calculateNoOfItems();
        notifyDataSetChanged();
    }

    public int getGridColumns() {
        return gridColumns;
    }

    @Override
    public int getCount() {
        // A value of -1 columns means not laid out yet, so the grid shows nothing.
        if (mData == null || gridColumns == -1) {
            return 0;
        }
        return noOfItems;
    }

    @Override
    public Object getItem(int position) {
        // With headers, a filler cell gives null; without headers, a position past the data gives
        // null.
        if (areHeadersActive) {
            String section = whichSection(position);
            return getUIItemAtPosition(position, section);
        } else {
            return getUIItemIfHeadersHidden(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private boolean isSectionHeader(int position) {
        // Linear search over the header list, done on every getView call.
        return headerPositions.contains(position);
    }

    /**
     * Each section spans its header row plus its item rows, and the first section whose running
     * total covers the position is returned. With 3 columns, A of 2 rows and B of 1 row, positions
     * 0-8 give A, 9-14 give B, and anything later gives null.
     */
    private String whichSection(int position) {
        int size = 0;
        for (String sectionName : mData.keySet()) {
            size += (sectionRowsCount.get(sectionName) * gridColumns) + gridColumns;
            if (position < size) {
                return sectionName;
            }
        }
        return null;
    }

    /**
     * Offset of position from the header cell just before it. With headers at 0, 1, 2, 9, 10 and
     * 11, position 5 gives 5-2-1 = 2 and position 12 gives 12-11-1 = 0. Position 0 has no header
     * below it and gives -1.
     */
    private int positionInSection(int position) {

        int highestHeaderForGroup = 0;
        // Walk the headerPositions list from the end; the first header that is
        // lower than the given position is the highest such header.
        for (int i = (headerPositions.size() - 1); i >= 0; i--) {
            if (position > headerPositions.get(i)) {
                highestHeaderForGroup = headerPositions.get(i);
                break;
            }
        }
        // Subtract that header from the given position and subtract 1 to
        // exclude that
        // header itself.
        return position - highestHeaderForGroup - 1;
    }

    private DocsUIItem getUIItemAtPosition(int position, String sectionName) {
        List<DocsUIItem> uiItems = mData.get(sectionName);
        // With 3 columns and a 4-item first section, position 7 maps to index 4, so the cell
        // becomes a filler.
        position = positionInSection(position);
        // Positions outside the section yield no item.
        return (position >= 0 && position < uiItems.size()) ? uiItems.get(position) : null;
    }

    private DocsUIItem getUIItemIfHeadersHidden(int position) {
        // Walks the sections in order, subtracting the sizes already passed. With sections of 4
        // and 2 items, position 5 skips the first (4 is not greater than 5) and lands on index 1
        // of the second.
        int itemsIterated = 0;
        DocsUIItem item = null;
        for (Map.Entry<String, List<DocsUIItem>> entrySet : mData.entrySet()) {
            List<DocsUIItem> itemList = entrySet.getValue();
            int runningPosition = position - itemsIterated;
            itemsIterated += itemList.size();
            if (itemsIterated > position) {
                item = itemList.get(runningPosition);
                break;
            }
        }
        return item;
    }

    public void onDataReload() {
        Maas360Logger.d(TAG, "data reloading, invalidating previous data");
        // Tells the view the data is gone, then zeroes the count; it stays zero until swapData
        // recomputes it.
        notifyDataSetInvalidated();
        noOfItems = 0;
    }

    /**
     * Given by the hosting screen; the adapter hands it to each item layout and reports selection
     * changes to it.
     */
    public static interface Callback {

        public boolean isTitlesFragment();

        public void checkAndOpenDocument(DocsUIItem uiItem);

        public String getSelectedId();

        public void onAdapterSelectedChanged(DocsGridItemLayout itemView, boolean checked, int selectedCount);

        public DocsSwipeMenuTouchListener getSwipeMenuListViewTouchInterpreter();

    }

    public void setSwipeMenuListViewTouchInterpreter(DocsSwipeMenuTouchListener gridSwipeTouchInterpreter) {
        mSwipeMenuListViewTouchInterpreter = gridSwipeTouchInterpreter;
    }

    /**
     * The menu is added to the window hidden and, outside single-pane mode, is told to clip
     * itself.
     */
    protected void initSwipeMenu(Context context) {
        if (swipeMenuView == null) {
            Maas360Logger.i(TAG, "Initializing swipe menu");
            LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            swipeMenuView = (SwipeMenuView) inflate.inflate(R.layout.docs_swipe_menu_item, null);
            swipeMenuView.addToWindowInvisible();
            swipeMenuView.setRequiresViewClipping(!DocStoreUIUtils.isSinglePane());
            swipeMenuView.setSwipeMenuTouchListViewInterpreter(mSwipeMenuListViewTouchInterpreter);
        }
    }

    public SwipeMenuView getSwipeMenu() {
        return swipeMenuView;
    }

    /**
     * Detaches the swipe menu and forgets it, so the next item bind creates a fresh one.
     */
    public void handleUIDestroyed() {
        if (swipeMenuView != null) {
            swipeMenuView.removeSelf();
            swipeMenuView = null;
        }
    }
    
    /**
     * Returns the live set, not a copy; clearSelection and loadState change it through this
     * reference.
     */
    public Set<DocsUIItem> getSelectedFileSet() {
        return selectedFiles;
    }
    
    public Set<DocsUIItem> getSelectedDirSet() {
        return selectedDirs;
    }
    
    public int getSelectedCount() {
        return selectedFiles.size() + selectedDirs.size();
    }
    
    public boolean isWriteableSource() {
        return mIsWriteable;
    }
    
    public boolean isChecked(DocsUIItem uiItem) {
        // Any item that is not a file is looked up in the directory set.
        return uiItem.isFile() ? selectedFiles.contains(uiItem) : selectedDirs.contains(uiItem);
    }
    
    /**
     * isSelected is the state before the toggle: true removes the item and false adds it. The
     * callback then receives that prior state along with the new total.
     */
    private void updateSelected(DocsGridItemLayout itemView, boolean isSelected, boolean isFile) {
        if (isSelected) {
            if (isFile) {
                selectedFiles.remove(itemView.getDocsUIItem());
            } else {
                selectedDirs.remove(itemView.getDocsUIItem());
            }
        } else {
            if (isFile) {
                selectedFiles.add(itemView.getDocsUIItem());
            } else {
                selectedDirs.add(itemView.getDocsUIItem());
            }
        }
        notifyDataSetChanged();
        if (mCallBack != null) {
            mCallBack.onAdapterSelectedChanged(itemView, isSelected, getSelectedCount());
        }
    }

    public void toggleSelected(DocsGridItemLayout itemView, DocsUIItem uiItem) {
        // The current state comes from uiItem, while the set is changed using the item held by
        // itemView.
        updateSelected(itemView, isChecked(uiItem), uiItem.isFile());
    }
    
    /**
     * Clears both sets and rebinds the cells; unlike toggling, no callback is made.
     */
    public void clearSelection() {
        Set<DocsUIItem> checkedset = getSelectedFileSet();
        if (checkedset.size() > 0) {
            checkedset.clear();
        }
        checkedset = getSelectedDirSet();
        if (checkedset.size() > 0) {
            checkedset.clear();
        }
        notifyDataSetChanged();
    }
    
    public void onSaveInstanceState(Bundle outState) {
        // Stored under fixed keys that loadState reads back.
        outState.putParcelableArray("SELECTED_FILES", DocStoreUIUtils.toParcelableArray(getSelectedFileSet()));
        outState.putParcelableArray("SELECTED_DIRS", DocStoreUIUtils.toParcelableArray(getSelectedDirSet()));
    }
    
    /**
     * Expects a Bundle written by onSaveInstanceState, since both keys must hold arrays that are
     * iterated directly. The existing set objects are refilled in place, so references obtained
     * from getSelectedFileSet stay valid.
     */
    public void loadState(Bundle savedInstanceState) {
        Set<DocsUIItem> checkedFileSet = getSelectedFileSet();
        checkedFileSet.clear();
        Parcelable[] parcelables =
                savedInstanceState.getParcelableArray("SELECTED_FILES");
        for (Parcelable parcelable : parcelables) {
            checkedFileSet.add((DocsUIItem) parcelable);
        }
        selectedFiles = checkedFileSet;
        
        Set<DocsUIItem> checkedDirSet = getSelectedDirSet();
        checkedDirSet.clear();
        parcelables =
                savedInstanceState.getParcelableArray("SELECTED_DIRS");
        for (Parcelable parcelable : parcelables) {
            checkedDirSet.add((DocsUIItem) parcelable);
        }
        selectedDirs = checkedDirSet;
        
        notifyDataSetChanged();
    }
    

}
