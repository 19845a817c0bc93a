/*
 * Callback receiving a flat item list plus item lists keyed by string.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public interface ItemGroupListener {
    void dispatchItems(List<DocsListItem> items, Map<String, List<DocsListItem>> itemsByCategory);

}
