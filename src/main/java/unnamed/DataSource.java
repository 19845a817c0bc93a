/*
 * Declares a source that loads doc items asynchronously, yields a copy bound to given parameters,
 * lists keys for an action and fetches a file's content.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public interface DataSource extends BaseSource {

    AsyncResult<DocItemFactory> loadItems();

    DataSource withParams(Map<String, ?> params);

    List<String> listKeys(boolean zoomIn, DocStoreAction docStoreAction, boolean allDocIsOnTab);

    FileEntry getContent(Map<String, ?> params, BaseListener listener, VersionType fileCreationState);

}
