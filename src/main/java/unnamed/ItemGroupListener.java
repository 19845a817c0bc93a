package unnamed;

import java.util.List;
import java.util.Map;

public interface ItemGroupListener {
    /**
     * Receives the items both as one list and as lists per string key.
     */
    void dispatchItems(List<UiItem> items, Map<String, List<UiItem>> itemsByCategory);

}
