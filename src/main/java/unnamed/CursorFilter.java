package unnamed;

import android.database.Cursor;
import android.widget.Filter;

/**
 * CursorFilter
 *
 * A filter class for CursorAdapter class to wrap calls to CursorFilterCallback
 * and handle UI updates.
 *
 */
public class CursorFilter extends Filter {

    /**
     * Receives every query, cursor lookup and cursor swap made by this filter.
     */
    public FilterCallbacks mFilterCallbacks;

    /**
     * FilterCallbacks interface.
     * Objects need to implement this interface to get callbacks from the CursorFilter
     */
    public interface FilterCallbacks {
        /**
         * Convert to String given the Cursor.
         */
        CharSequence convertToString(Cursor cursor);

        /**
         * Executes the query with the given constraint.
         */
        Cursor runQuery(CharSequence constraint);

        /**
         * Gets the cursor.
         */
        Cursor getCursor();

        /**
         * Updates the cursor.
         */
        void changeCursor(Cursor cursor);
    }

    /**
     * Constructor.
     */
    public CursorFilter(FilterCallbacks filterCallbacks) {
        this.mFilterCallbacks = filterCallbacks;
    }

    /**
     * Convert to String given the Cursor.
     */
    @Override
    public CharSequence convertResultToString(Object resultValue) {
        // resultValue must be a Cursor, or the cast throws.
        return mFilterCallbacks.convertToString((Cursor) resultValue);
    }

    /**
     * Filters the contents in background.
     */
    @Override
    public FilterResults performFiltering(CharSequence charSequence) {
        // Filter runs this off the UI thread. A null cursor yields count 0 and null values.
        Cursor cursor = mFilterCallbacks.runQuery(charSequence);
        FilterResults results = new FilterResults();

        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    /**
     * Updates the UI with the results.
     */
    @Override
    public void publishResults(CharSequence charSequence, FilterResults filterResults) {
        Cursor oldCursor = mFilterCallbacks.getCursor();

        // Null results and the cursor already shown leave the adapter as it is, so the current
        // cursor is never swapped for itself.
        if (filterResults.values != null && filterResults.values != oldCursor) {
            mFilterCallbacks.changeCursor((Cursor) filterResults.values);
        }
    }
}
