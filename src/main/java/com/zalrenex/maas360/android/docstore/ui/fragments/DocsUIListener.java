/*
 * Receives the loaded document items together with a map of item lists keyed by string.
 */
package com.zalrenex.maas360.android.docstore.ui.fragments;

import com.zalrenex.maas360.android.control.docstore.models.DocsUIItem;

import java.util.List;
import java.util.Map;

public interface DocsUIListener {
    public void onLoadComplete(List<DocsUIItem> result, Map<String, List<DocsUIItem>> filterResult);
}
