package unnamed;

import java.util.Map;

public interface DocItemFactory extends SyncableItem, Document2 {
    /**
     * Builds a syncable item from named attributes whose values may have any type.
     */
    SyncableItem fromMap(final Map<String, ?> attributes, boolean shouldLog);
    DocsStore getDocStore();
}
