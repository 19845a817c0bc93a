package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

/**
 * Rows of the filter dialog: one checkable row per file type filter, with that type's icon in
 * front of its name. The list view's multiple-choice mode keeps the check marks.
 */
public class FilterAdapter extends ArrayAdapter<String> {

    public final List<Integer> iconIds;

    public FilterAdapter(Context context, String[] filterValues, List<Integer> iconIds) {
        super(context, android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, filterValues);
        this.iconIds = iconIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        CheckedTextView textView = (CheckedTextView) view.findViewById(android.R.id.text1);
        int iconId = (iconIds != null && position < iconIds.size()) ? iconIds.get(position) : 0;
        textView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        return view;
    }
}
