/*
 * Converts document items to and from content URIs whose path holds four segments: source ordinal,
 * item type ordinal, item id and root parent id. buildUri writes them in that order and parseUri
 * reads them back by position, so both methods and the enum ordinals must stay in step. Parsing
 * dispatches on the item type: sources and root sites come from a source provider, and every other
 * type from a source-specific handler.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import java.util.List;

public class DocumentUris {

    public static final String TAG = "";

    /**
     * Example: an item with source ordinal 2, type ordinal 3, id 57 and root parent 9 gives the
     * path /2/3/57/9 under the authority.
     */
    public static Uri buildUri(DocsDBItem item) {
        //content://<URI of DocumentProvider>/<DocsSource id>/<ItemType id>/<item id>/<root parent id>
        return Uri.parse("content://com.zalrenex.genericdocsauthority/"
                + item.getSource().ordinal() + "/"
                + item.getType().ordinal() + "/"
                + item.getItemId() + "/"
                + item.getRootParentId());
    }

    /**
     * Missing segments, non-numeric or out-of-range ordinals and lookup errors are all caught,
     * logged and turned into a null result instead of an exception.
     */
    public static DocsDBItem parseUri(Context context, Uri uri) {
        try{
            List<String> segments = uri.getPathSegments();

            DocsConstants.DocsSource source = DocsConstants.DocsSource.values()[Integer.parseInt(segments.get(0))];
            ItemType itemType = ItemType.values()[Integer.parseInt(segments.get(1))];
            String itemId = segments.get(2);
            String rootParentId = segments.get(3);
            if(itemType == ItemType.SOURCE){
                DocsSourceProvider sourceProvider = new DocsSourceProvider(context);
                return sourceProvider.getSourceDetails(source);
            } else if(itemType == ItemType.ROOT_SITE){
                DocsSourceProvider sourceProvider = new DocsSourceProvider(context);
                return sourceProvider.getRootSite(itemId, source);
            } else{
                // The item id is parsed as a long only on this branch. For SOURCE and ROOT_SITE it
                // stays a string.
                return DocsSourceFactory.createSourceHandler(context, source).findItem(Long.parseLong(itemId), itemType, rootParentId);
            }
        }
        catch (Exception e){
            Logger3.error(TAG, e, "Error when parsing uri " + uri);
            return null;
        }
    }

}
