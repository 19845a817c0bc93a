package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Marking a document of a synced source as a favourite from the browser's item actions
 * (DocumentActions.markFavourite): the browser's row carries the document's row id, and the mark
 * lands on that row, for each store the action reaches (Box, OneDrive, CMIS, gateway file shares,
 * SharePoint, user sync); the documents' server ids differ from their row ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class StoreFavouritesTest {

    private static final String PROVIDER = "content://com.zalrenex.maas360.android.control.docstore.";

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    /** The rows a test added: the app's database outlives the test in the same JVM. */
    private final List<Uri> added = new ArrayList<>();

    @After
    public void removeRows() {
        for (Uri row : added) {
            RuntimeEnvironment.getApplication().getContentResolver().delete(
                    row.buildUpon().path(row.getPathSegments().get(0)).build(), "_id = ?", new String[] {row.getLastPathSegment()});
        }
    }

    @Test
    public void favouriteLandsOnTheDocumentOfEachStore() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        Object[][] stores = {
            {DocsSource.BOX, "boxnet.provider/BoxNetFiles"},
            {DocsSource.ONE_DRIVE, "onedrive.provider/OneDriveFiles"},
            {DocsSource.CMIS, "cmis.provider/CMISFiles"},
            {DocsSource.MEG_WFS, "megwfs.provider/MegWFSFiles"},
            {DocsSource.SHARE_POINT, "sp.provider/SPFiles"},
            {DocsSource.USER_SYNC, "usersync.provider/UserSyncFiles"},
        };
        for (Object[] store : stores) {
            DocsSource source = (DocsSource) store[0];
            Uri files = Uri.parse(PROVIDER + store[1]);
            ContentValues row = new ContentValues();
            row.put("_docId", "srv-" + source.name());
            row.put("_displayName", "Plan");
            row.put("_fileName", "Plan.pdf");
            row.put("_docType", "pdf");
            row.put("parentFolderId", "folder-9");
            if (source == DocsSource.SHARE_POINT) {
                row.put("shareId", "share-7");
                row.put("sourceType", source.ordinal());
            } else if (source != DocsSource.USER_SYNC) {
                row.put("_shareId", "share-7");
            }
            long id = insert(app, files, row);
            // The row as the browser holds it.
            DocsListItem uiItem = ItemGrouper.getInstance().toUiItem(
                    DocsSourceFactory.createSourceHandler(app, source).getFileById(id));

            DocumentActions.markFavourite(Collections.singleton(uiItem), app, ItemType.DIR);

            try (Cursor c = app.getContentResolver().query(files, null, "_id = ?", new String[] {Long.toString(id)}, null)) {
                c.moveToFirst();
                assertEquals(source + " not marked", 1, c.getInt(c.getColumnIndexOrThrow("_favouriteFile")));
            }
        }
    }

    /**
     * A corporate document (its browser row carries the document id) marked as a favourite is
     * listed in Favourites, and marking it there takes it out.
     */
    @Test
    public void corporateFavouriteIsUnmarkedFromTheFavouritesList() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        Uri files = Uri.parse(PROVIDER + "corporatedocs.provider/corpDocsFiles");
        ContentValues row = new ContentValues();
        row.put("_docId", "4242");
        row.put("_displayName", "Handbook");
        row.put("_fileName", "Handbook.pdf");
        row.put("_docType", "pdf");
        row.put("parentFolderId", "0");
        long id = insert(app, files, row);
        DocumentActions.markFavourite(Collections.singleton(ItemGrouper.getInstance().toUiItem(
                DocsSourceFactory.createSourceHandler(app, DocsSource.CORP_DOCS).getFileById(id))), app, ItemType.DIR);
        DocsListItem listed = null;
        for (DocsDBItem item : DocsSourceFactory.createSourceHandler(app, DocsSource.FAVOURITES)
                .getChildItems(null, ItemType.SOURCE, null, 0, DocSortField.NAME, null)) {
            if (item.getSource() == DocsSource.CORP_DOCS && "Handbook".equals(item.getName())) {
                listed = ItemGrouper.getInstance().toUiItem(item);
            }
        }
        assertNotNull("not in Favourites", listed);

        DocumentActions.markFavourite(Collections.singleton(listed), app, ItemType.SOURCE);

        try (Cursor c = app.getContentResolver().query(files, null, "_id = ?", new String[] {Long.toString(id)}, null)) {
            c.moveToFirst();
            assertEquals("still a favourite", 0, c.getInt(c.getColumnIndexOrThrow("_favouriteFile")));
        }
    }

    private long insert(MaaS360DocsApplication app, Uri table, ContentValues row) {
        Uri inserted = app.getContentResolver().insert(table, row);
        added.add(inserted);
        return Long.parseLong(inserted.getLastPathSegment());
    }
}
