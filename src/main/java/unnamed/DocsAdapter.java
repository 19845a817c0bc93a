/*
 * Feeds a RecyclerView with document items grouped into named sections, shown either flat or as a
 * grid with header and filler cells. setData and setColumnCount rebuild the position layout
 * (computeLayout when headers are shown, countItems otherwise). getItem, getItemViewType and
 * bindItem then map each adapter position back to a section and an index through sectionOffsets
 * and sectionSizes. Selection lives in two sets, one for files and one for everything else.
 * toggleSelection flips entries, saveSelection and restoreSelection carry them through a Bundle,
 * and removeStaleSelections trims them after a reload; each change calls notifyDataSetChanged so
 * backgrounds repaint.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemActionListener {
        void onItemClick(final View view, final int position);

        void onItemLongClick(final View view, final int position);

        void onItemInfoRequested(final DocsListItem item);

        void onSelectionChanged(DocItemView itemView, boolean selected, int selectionCount);

        boolean isSelectionEnabled();

        String getSearchQuery();
    }

    public static final String TAG = "Mm";

    /**
     * Number of adapter positions. With headers it is the end of the last section's item cells as
     * computed by computeLayout, so the header row recorded after the last section falls outside
     * it; without headers it is the plain item total.
     */
    public int itemCount = 0;
    /**
     * Cells per row. computeLayout divides by it, so it must be positive whenever headers are
     * shown; getVisibleItemCount treats -1 as nothing to show.
     */
    public int columnCount = 1;
    public Context context;
    /**
     * This adapter's own listener; its holders' clicks go to it.
     */
    public ItemActionListener listener;
    public DocSortField sortField = DocSortField.MODIFIED_DATE;
    public DocsConstants.DocsSource displayConfig;
    /**
     * Section name to its number of rows, filled by computeLayout. getSectionForPosition reads it
     * and needs an entry for every section of sectionItems.
     */
    public Map<String, Integer> sectionSizes = new LinkedHashMap<String, Integer>();
    /**
     * Section name to its items in display order; null until setData. The iteration order of this
     * map is the order sections appear in.
     */
    public Map<String, List<DocsListItem>> sectionItems;
    /**
     * Adapter positions of header cells, columnCount consecutive entries per section, in ascending
     * order; toSectionPosition scans it backwards and relies on that order.
     */
    public List<Integer> sectionOffsets = new ArrayList<Integer>();
    public boolean showHeaders = true;
    public boolean selectable;

    /**
     * Items are split by isFile(): files are kept here, every other item in selectedDirs.
     */
    public Set<DocsListItem> selectedFiles = new HashSet<>();
    public Set<DocsListItem> selectedDirs = new HashSet<>();
    public DocViewModel thumbnailLoader;
    public ItemType itemType = ItemType.DIR;
    /**
     * Id that, together with itemType, marks an item as checked; null or empty turns the matching
     * off.
     */
    public String highlightedId;
    /**
     * Position where the highlighted item was last bound, or -1. It is only updated while binding
     * and is never reset here.
     */
    public int checkedPosition = -1;
    /**
     * Parent list of the most recent item cell created by onCreateViewHolder.
     */
    public ViewGroup gridParent;

    public ItemActionListener getListener() {
        return listener;
    }

    @SuppressWarnings("WeakerAccess")
    public DocsAdapter(final Context context,
                       final ItemActionListener listener,
                       final DocsConstants.DocsSource displayConfig,
                       final DocSortField sortField,
                       final DocViewModel thumbnailLoader,
                       final boolean isMultiSelectMode) {
        this.context = context;
        this.listener = listener;
        this.displayConfig = displayConfig;
        this.sortField = sortField;
        this.thumbnailLoader = thumbnailLoader;
        this.selectable = isMultiSelectMode;
    }

    /**
     * Adding an item that is already present leaves the set unchanged but still triggers a full
     * refresh.
     */
    public void addSelected(final DocsListItem item) {
        if (item.isFile()) {
            selectedFiles.add(item);
        } else {
            selectedDirs.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties both sets in place, so set references returned earlier by getSelectedFiles and
     * getSelectedDirs see the change.
     */
    public void clearSelection() {
        final Set<DocsListItem> selectedItems = getSelectedFiles();
        if (selectedItems.size() > 0) {
            selectedItems.clear();
        }
        final Set<DocsListItem> selectedDirs = getSelectedDirs();
        if (selectedDirs.size() > 0) {
            selectedDirs.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * True for folders and files; any other item is passed to bind as not applicable.
     */
    public final boolean isSelectionItem(final DocsListItem item) {
        return (item.isFolder() || item.isFile());
    }


    @SuppressWarnings("WeakerAccess")
    public int getVisibleItemCount() {
        // Reports zero before setData has supplied sections or while columnCount is -1; otherwise
        // it is the same count as getItemCount.
        if (sectionItems == null || this.columnCount == -1) {
            return 0;
        }
        return itemCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Uses the same position mapping as bindItem: section-relative with headers, flat otherwise.
     * With headers, header and filler positions give null.
     */
    public Object getItem(final int position) {
        if (showHeaders == true) {
            String section = getSectionForPosition(position);
            return getItemInSection(position, section);
        } else {
            return getItemByPosition(position);
        }
    }

    public int getSelectionCount () {
        return (selectedFiles.size() + selectedDirs.size());
    }

    /**
     * Returns the live set, not a copy, so callers that change it change the selection.
     */
    public Set<DocsListItem> getSelectedDirs() {
        return selectedDirs;
    }

    public Set<DocsListItem> getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * Copying takes items out of their share, so it is allowed only while no selected file or
     * folder is export restricted.
     */
    public boolean isCopyAllowed() {
        for (DocsListItem item : selectedFiles) {
            if (RestrictionUtil.isShareRestricted(item.getRestrictionsMask())) {
                return false;
            }
        }
        for (DocsListItem item : selectedDirs) {
            if (RestrictionUtil.isShareRestricted(item.getRestrictionsMask())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the setting on every call: a stored value of 1 selects move, and any other value
     * selects favourite.
     */
    public String getRightSwipeAction() {

        if (MaaS360DocsApplication.getInstance().getDaoService().getSettingsDao().getIntValue("DOCUMENT_SETTINGS_RIGHT_SWIPE_ACTION") == 1) {
            return "ACTION_MOVE";
        }
        return "ACTION_FAVOURITE";
    }

    /**
     * Maps the position to an index inside the section through toSectionPosition. An index outside
     * the list, such as -1 for a header cell or one past the end for a filler cell, yields null.
     * The section must have an entry in sectionItems.
     */
    public final DocsListItem getItemInSection(final int position, final String section) {
        final List<DocsListItem> items = sectionItems.get(section);
        int sectionPosition = toSectionPosition(position);
        if (sectionPosition >= 0 && sectionPosition < items.size()) {
            return items.get(sectionPosition);
        }
        return null;
    }

    /**
     * Walks the sections in map order with a running total. For sections of 3 and 2 items,
     * position 4 passes the first (total 3 ≤ 4) and returns index 4 - 3 = 1 of the second.
     * Positions at or beyond the total give null.
     */
    public final DocsListItem getItemByPosition(int position) {

        int size = 0;

        for (Map.Entry<String, List<DocsListItem>> entry : sectionItems.entrySet()) {
            List<DocsListItem> items = entry.getValue();
            int offset = position - size;
            size = size + items.size();
            if (size <= position) {
                continue;
            } else {
                return items.get(offset);
            }
        }
        return null;
    }

    /**
     * Binds one item cell: actions, name, subtitle, icon, details visibility, more options and
     * checked state. The item must not be null; onBindViewHolder calls this only for item view
     * types.
     */
    public void bindItem(final DocItemHolder holder, final int position) {
        final DocsListItem item;
        if (showHeaders == true) {
            final String section = getSectionForPosition(position);
            item = getItemInSection(position, section);
        } else {
            item = getItemByPosition(position);
        }
        final DocItemView itemView = holder.getItemView();
        boolean isApplicable = isSelectionItem(item);
        itemView.setActions(thumbnailLoader.getItemActions(displayConfig, selectable, item.isFavourite()));
        itemView.bind(item, displayConfig, isApplicable, selectable);
        String itemName = item.getName();
        itemView.setItemName(itemName);
        // Placeholders keep an empty subtitle, and that empty text also keeps the details view
        // hidden below.
        String itemDetails = "";
        if (!item.isPlaceholder()) {
            itemDetails = DocsFileUtils.buildItemSubtitle(context, item, sortField);
        }
        itemView.setItemDetails(itemDetails);
        bindItemIcon(item, itemView);
        if (!item.isDetailsHidden() && !item.isPlaceholder() && !TextUtils.isEmpty(itemDetails)) {
            itemView.showDetails();
        } else {
            itemView.hideDetailsView();
        }
        itemView.updateMoreOptions(item, selectable);
        // Records the position of the highlighted item, matched on both id and item type, and
        // marks the cell bound at that position checked (every other bound cell unchecked).
        if (!TextUtils.isEmpty(highlightedId)) {
            if (item.getId().equals(highlightedId) && item.getItemType() == itemType) {
                checkedPosition = position;
            }
        }
        updateGridChecked(itemView, position);
    }

    /**
     * Looks only in the set matching the item's kind, unlike isAnySelected, which checks both
     * sets.
     */
    public boolean isSelected(DocsListItem item) {
        boolean isSelected = false;
        if (item.isFile()) {
            if (selectedFiles.contains(item)) {
                isSelected = true;
            }
        } else {
            if (selectedDirs.contains(item)) {
                isSelected = true;
            }
        }
        return isSelected;
    }

    /**
     * Matches by id, not by DocsListItem equality, with a linear scan over all sections.
     */
    public final boolean containsItemId(final String id) {
        for (Map.Entry<String, List<DocsListItem>> entry : sectionItems.entrySet()) {
            final List<DocsListItem> items = entry.getValue();
            for (final DocsListItem item : items) {
                if (item.getId().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for every cell of a section's header row, not just the first. The check is a linear
     * scan of sectionOffsets.
     */
    public final boolean isHeaderPosition(final int position) {

        if (sectionOffsets.contains(position)) {
            return true;
        }
        return false;
    }

    public boolean isAnySelected(DocsListItem item) {
        final boolean isDirSelected = selectedDirs.contains(item);
        final boolean isFileSelected = selectedFiles.contains(item);
        return (isDirSelected || isFileSelected);
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isSelectable() {
        return selectable;
    }

    /**
     * Clears both selection sets in place and refills them from the arrays saveSelection stored.
     * The bundle must hold both keys: a missing array comes back null, and looping over it throws.
     */
    @SuppressWarnings("WeakerAccess")
    public void restoreSelection(final Bundle savedInstanceState) {
        // Restore selected files
        final Set<DocsListItem> selectedItems = getSelectedFiles();
        selectedItems.clear();
        final Parcelable[] selectedItemArray = savedInstanceState.getParcelableArray("SELECTED_FILES");
        for (final Parcelable selectedItem : selectedItemArray) {
            selectedItems.add((DocsListItem) selectedItem);
        }
        this.selectedFiles = selectedItems;

        // Restore selected Dirs
        final Set<DocsListItem> selectedDirs = getSelectedDirs();
        selectedDirs.clear();
        final Parcelable[] selectedPairArray = savedInstanceState.getParcelableArray("SELECTED_DIRS");
        for (final Parcelable selectedItem : selectedPairArray) {
            selectedDirs.add((DocsListItem) selectedItem);
        }
        this.selectedDirs = selectedDirs;

        // Needs to refresh since the adapter data
        // will have to be notified to update the selection
        notifyDataSetChanged();
    }

    /**
     * Only zeroes the count and sends no change notification. Sections and offsets stay as they
     * are until setData recomputes the count and notifies.
     */
    public void invalidateData() {
        Logger3.debug(TAG, "data reloading, invalidating previous data");

        // Reset the count while the data is reloaded
        this.itemCount = 0;
    }

    /**
     * Stores each set as a Parcelable array under the keys that restoreSelection reads back.
     */
    public void saveSelection(final Bundle outState) {
        outState.putParcelableArray("SELECTED_FILES", DocsFileUtils.toParcelableArray(getSelectedFiles()));
        outState.putParcelableArray("SELECTED_DIRS", DocsFileUtils.toParcelableArray(getSelectedDirs()));
    }

    /**
     * Finds the nearest header cell at or before the position by scanning sectionOffsets from the
     * end, then counts from the cell after it. With 2 columns and offsets 0, 1, 6, 7, position 4
     * gives 4 - 1 - 1 = 2, and any header cell gives -1.
     */
    public final int toSectionPosition(int position) {
        int offset = 0;
        int i = sectionOffsets.size() - 1;
        for (; i >= 0; i--) {
            if (position >= sectionOffsets.get(i)) {
                        offset = sectionOffsets.get(i);
                break;
            }
        }
        return (position - offset - 1);
    }

    /**
     * Drops selected items whose id no longer appears in the current sections. It iterates over
     * copies so the live sets can be changed during the loop; items are matched by id but removed
     * by the stored item.
     */
    @SuppressWarnings("WeakerAccess")
    public void removeStaleSelections() {
        final Set<DocsListItem> selectedItems = new HashSet<DocsListItem>(getSelectedFiles());
        final Set<DocsListItem> selectedPairs = new HashSet<DocsListItem>(getSelectedDirs());

        if (!selectedItems.isEmpty()) {
            final Iterator<DocsListItem> filesIterator = selectedItems.iterator();
            while (filesIterator.hasNext()) {
                final DocsListItem currentItem = filesIterator.next();
                final boolean shouldRemove = !containsItemId(currentItem.getId());
                if (shouldRemove) {
                    this.selectedFiles.remove(currentItem);
                }
            }
        }

        if (!selectedPairs.isEmpty()) {
            final Iterator<DocsListItem> dirIterator = selectedPairs.iterator();
            while (dirIterator.hasNext()) {
                final DocsListItem currentItem = dirIterator.next();
                final boolean shouldRemove = !containsItemId(currentItem.getId());
                if (shouldRemove) {
                    this.selectedDirs.remove(currentItem);
                }
            }
        }
    }

    /**
     * Uses isAnySelected, so an item counts as selected even when it sits in the set for the other
     * kind.
     */
    public void updateBackground(final DocItemHolder holder, final int position) {
        final DocsListItem item = (DocsListItem) getItem(position);
        DocItemView itemView = holder.getItemView();
        final int bgColor;
        if (isAnySelected(item)) {
            bgColor = context.getResources().getColor(ColorResources.row_activated);
        } else {
            bgColor = context.getResources().getColor(ColorResources.WHITE);
        }
        itemView.setBackgroundColor(bgColor);
    }

    /**
     * A RecyclerView keeps no checked items, so the cell carries the activated state a checked
     * grid cell gets.
     */
    public final void updateGridChecked(View cell, int position) {
        if (checkedPosition == position) {
            cell.setActivated(true);
        } else {
            cell.setActivated(false);
        }
    }

    /**
     * Rebuilds header and row positions only when headers are shown; the flat count does not
     * depend on the column count.
     */
    public void setColumnCount(final int columnCount) {
        this.columnCount = columnCount;
        if (this.showHeaders == true) {
            computeLayout();
        }
        notifyDataSetChanged();
    }

    public void bindItemIcon(final DocsListItem item, final DocItemView itemView) {
        int docDrawableID = DocsFileUtils.getItemIconRes(item);
        if(docDrawableID != -1) itemView.setItemIcon(docDrawableID);
    }

    public void setHighlightedId(String highlightedId) {
        this.highlightedId = highlightedId;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    /**
     * Replaces the sections and sort field, recomputes the count with or without header cells, and
     * refreshes everything. The map reference is kept as given, so later changes to it only take
     * effect after another layout pass.
     */
    public void setData(final Map<String, List<DocsListItem>> sectionItems, final DocSortField sortField) {
        this.sectionItems = sectionItems;
        this.sortField = sortField;
        if (this.showHeaders == true) {
            computeLayout();
            Logger3.debug(TAG, "Number of Items including headers: " + itemCount);
        } else {
            countItems();
            Logger3.debug(TAG, "Number of Items excluding headers: " + itemCount);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Flips membership based on the item's current state. The item added or removed is the one the
     * view holds, not this argument.
     */
    public void toggleSelection(final DocItemView itemView, final DocsListItem item) {
        boolean isSelected = isSelected(item);
        boolean isFile = item.isFile();
        updateSelection(itemView, isSelected, isFile);
    }

    /**
     * isSelected is the state before the toggle. The listener receives that same pre-toggle value,
     * together with the count after the change.
     */
    public final void updateSelection(final DocItemView itemView, final boolean isSelected, final boolean isFile) {
        if (isSelected) {
            if (isFile) {
                // File item was previously selected so remove it now
                selectedFiles.remove(itemView.getDocsUIItem());
            } else {
                selectedDirs.remove(itemView.getDocsUIItem());
            }
        } else {
            if (isFile) {
                // File item was previously not selected so add now
                selectedFiles.add(itemView.getDocsUIItem());
            } else {
                selectedDirs.add(itemView.getDocsUIItem());
            }
        }

        notifyDataSetChanged();

        if (listener != null) {
            listener.onSelectionChanged(itemView, isSelected, getSelectionCount());
        }
    }

    // View types: 0 = header, 1 = item, 2 = grid filler
    @Override
    public int getItemViewType(final int position) {
        int layoutTypeId = 1;
        if (showHeaders == true) {
            if (isHeaderPosition(position)) {
                layoutTypeId = 0;
            } else if (getItemInSection(position, getSectionForPosition(position)) == null) {
                layoutTypeId = 2;
            }
        }
        return layoutTypeId;
    }

    /**
     * Adds each section's header row and item rows, each row columnCount cells, to a running
     * offset, and returns the first section whose end lies beyond the position. With 2 columns,
     * sections of 2 rows and 1 row end at 6 and 10, so position 7 is in the second. Positions past
     * the last end give null.
     */
    public final String getSectionForPosition(int position) {
        int offset = 0;
        for (String section : sectionItems.keySet()) {
            offset += columnCount * sectionSizes.get(section) + columnCount;
            if (position < offset) {
                return section;
            }
        }
        return null;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int layoutId = getItemViewType(position);
        if (layoutId == 1) {
            final DocItemHolder itemHolder = (DocItemHolder) holder;
            bindItem(itemHolder, position);
            updateBackground(itemHolder, position);
        } else if (layoutId == 0) {
            final CategoryHeaderHolder headerHolder = (CategoryHeaderHolder) holder;
            // In grid mode only the first header cell of each section shows the heading
            if (columnCount != 1 && (sectionOffsets.indexOf(position) % columnCount) != 0) {
                // Each section owns columnCount consecutive entries in sectionOffsets, so indexOf
                // modulo columnCount is the header cell's column. For example, offset 7 at index 3
                // with 2 columns is column 1 and stays blank.
                headerHolder.getHeadingView().setText("");
            } else {
                String section = getSectionForPosition(position);
                headerHolder.getHeadingView().setText(section);
            }
        } else if (layoutId == 2) { // Filler cells are disabled
            final GridFillerHolder fillerHolder = (GridFillerHolder) holder;
            View fillerView = fillerHolder.getView();
            fillerView.setEnabled(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            View headerView = inflater.inflate(LayoutResources.doc_category_header, parent, false);
            return new CategoryHeaderHolder(headerView);
        } else if (viewType == 1) {
            // The list the item cells are created for.
            this.gridParent = parent;
            // The item view is built in code rather than inflated, and receives this adapter and
            // the listener directly.
            DocItemView itemView = new DocItemView(this, context, listener);
            return new DocItemHolder(itemView);
        } else if (viewType == 2) {
            View fillerView = inflater.inflate(LayoutResources.grid_filler_layout, parent, false);
            return new GridFillerHolder(fillerView);
        }
        // Any other view type returns null; getItemViewType only produces 0, 1 and 2.
        return null;
    }

    /**
     * Builds sectionOffsets and sectionSizes for the header layout: a header row, each section's
     * items rounded up to whole rows, then the next header row. With 2 columns and sections of 3
     * and 1 items, headers sit at 0-1, 6-7 and 10-11, the row counts are 2 and 1, and itemCount
     * becomes 10. Nothing changes while sectionItems is null.
     */
    @SuppressWarnings("WeakerAccess")
    public final void computeLayout() {

        if (sectionItems ==  null) {
            return;
        }

        sectionOffsets.clear();
        sectionSizes.clear();

        int size = 0;
        int position;
        for (position = 0; position < columnCount; position++) {
            //Add the header cells of the first section.
            sectionOffsets.add(position);
        }

        for (String section : sectionItems.keySet()) {
            List<DocsListItem> items = sectionItems.get(section);
            // Rounds up to whole rows: 3 items at 2 columns give 1 full row plus 1 for the
            // remainder.
            int multiColumnItemsCount = items.size() / columnCount;
            if ( (items.size() % columnCount) != 0) {
                multiColumnItemsCount++;
            }
            // End of this section's item cells: its rows times columnCount, the last row padded with
            // filler. For example, three items at 2 columns starting at 2 give 2 + 2 * 2 = 6.
            size = position + multiColumnItemsCount * columnCount;

            for (position = size; position < columnCount + size; position++) {
                //Add the header cells that follow this section.
                sectionOffsets.add(position);
            }

            sectionSizes.put(section, multiColumnItemsCount);

        }
        // With no sections the count stays 0, even though the first header row has been recorded.
        this.itemCount = size;

    }

    /**
     * Flat total of items across all sections, or 0 for a null or empty map; header and filler
     * cells are not counted.
     */
    @SuppressWarnings("WeakerAccess")
    public final void countItems() {
        int count = 0;
        if (sectionItems != null && sectionItems.size() > 0) {
            for (Map.Entry<String, List<DocsListItem>> entry : sectionItems.entrySet()) {
                count = count + entry.getValue().size();
            }
        }

        this.itemCount = count;
    }

    /**
     * An inner, non-static class, so its handlers reach the adapter's current listener through
     * getListener, including a listener set after the holder was created.
     */
    @SuppressWarnings("WeakerAccess")
    public class DocItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public DocItemView itemView;

        public DocItemHolder(final View view) {
            super(view);
            this.itemView = (DocItemView) view;
            // The holder, not the view, handles clicks and long clicks for every item cell.
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        public DocItemView getItemView() {
            return itemView;
        }

        @Override
        public void onClick(View v) {
            // Clicks go to the listener of the adapter that made this holder.
            getListener().onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            getListener().onItemLongClick(v, getAdapterPosition());
            // Returning true consumes the long press, so no click is delivered for the same touch.
            return true;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class CategoryHeaderHolder extends RecyclerView.ViewHolder {
        public TextView headingView;

        public CategoryHeaderHolder(final View view) {
            super(view);
            // The heading view is looked up once per holder and reused on every rebind.
            this.headingView = (TextView) view.findViewById(ViewIds.docCategoryHeading);
        }

        public TextView getHeadingView() {
            return headingView;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class GridFillerHolder extends RecyclerView.ViewHolder {
        public View view;

        public GridFillerHolder(final View view) {
            super(view);
            this.view = view;
        }

        public View getView() {
            return view;
        }
    }
}
