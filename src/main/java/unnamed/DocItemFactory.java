/*
 * Combines ObjectId and Document2, adding a builder of ObjectIds from attribute maps and access to
 * a DocsStore.
 */
package unnamed;

import org.apache.chemistry.opencmis.client.api.ObjectId;

import java.util.Map;

public interface DocItemFactory extends ObjectId, Document2 {
    ObjectId fromMap(final Map<String, ?> attributes, boolean shouldLog);
    DocsStore getDocStore();
}
