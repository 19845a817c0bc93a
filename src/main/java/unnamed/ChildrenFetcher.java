/*
 * Declares one call that returns a page of a folder's children from a CMIS repository, taking
 * repository and folder ids, listing options, and the maxItems and skipCount paging values.
 */
package unnamed;

import java.math.BigInteger;
import org.apache.chemistry.opencmis.commons.data.ObjectInFolderList;
import org.apache.chemistry.opencmis.commons.enums.IncludeRelationships;

public interface ChildrenFetcher {
    ObjectInFolderList getChildren(
            String repositoryId,
            String folderId,
            String filter,
            String orderBy,
            Boolean includeAllowableActions,
            IncludeRelationships includeRelationships,
            String renditionFilter,
            Boolean includePathSegment,
            BigInteger maxItems,
            BigInteger skipCount,
            ConfigurableBase extensionsData);
}
