package unnamed;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps holders by key in insertion order.
 */
public class ViewModelStore {
    public final Map<String, ResourceHolder> viewModels = (Map)(new LinkedHashMap());

    public final void clear() {
        // Closes every holder before the map is emptied.
        Iterator iterator = this.viewModels.values().iterator();

        while(iterator.hasNext()) {
            ((ResourceHolder)iterator.next()).closeAll();
        }

        this.viewModels.clear();
    }

    public final ResourceHolder get(String key) {

        return this.viewModels.get(key);
    }

    public final Set<String> keys() {
        // Returns a copy, so callers can change it without affecting the store.
        return new HashSet(this.viewModels.keySet());
    }

    public final void put(String key, ResourceHolder viewModel) {
        // Replacing a key calls onClose on the old holder. Putting the same holder under its own
        // key again clears it too.
        ResourceHolder oldViewModel = this.viewModels.put(key, viewModel);
        if (oldViewModel != null) {
            oldViewModel.onClose();
        }

    }
}
