package unnamed;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;

import org.apache.chemistry.opencmis.client.api.Folder;

/**
 * An IBM Connections folder row. IBM Connections is reached over CMIS and its tables have the CMIS
 * shape, so this is the CMIS folder row under IBM Connections' provider.
 */
public class DocFolderItem extends CmisDirectory {

    /** The server id of the folder this one was listed under. Not stored. */
    public String parentServerId;

    public DocFolderItem() {
    }

    public DocFolderItem(Folder folder, String rootParentId, String parentId, String parentServerId,
            DocsConstants.DocsSource source) {
        super(folder, rootParentId, parentId, source);
        this.parentServerId = parentServerId;
    }

    public static DocFolderItem fromCursor(Cursor cursor) {
        DocFolderItem dir = new DocFolderItem();
        dir.readColumns(cursor);
        dir.uri = ContentUris.withAppendedId(Uri.parse("content://com.zalrenex.maas360.android.control.docstore.ibmconn.provider/IBMConnDirectories"), Long.parseLong(dir.itemId));
        return dir;
    }

    /**
     * Takes the local and sync state of the stored row, as copyFrom does. Returns this.
     */
    public DocFolderItem mergeFrom(DocFolderItem entry) {
        copyFrom(entry);
        return this;
    }
}
