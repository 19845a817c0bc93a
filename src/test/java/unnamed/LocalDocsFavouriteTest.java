package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Marking a local document as a favourite from the browser's item actions (DocumentActions.markFavourite,
 * as DocItemView's ACTION_FAVOURITE calls it) puts it in the Favourites source, and marking it again
 * takes it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class LocalDocsFavouriteTest {

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    @Test
    public void favouriteOfLocalDocumentIsListedInFavouritesUntilUnmarked() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        DocsStore local = DocsSourceFactory.createSourceHandler(app, DocsSource.LOCAL_DOCS);
        // Local documents outlive a test in the same JVM: a name of its own.
        String name = "fav-" + System.nanoTime() + ".txt";
        LocalDocFile file = new LocalDocFile();
        file.setDisplayName(name);
        file.setFileName(name);
        file.setDocType("txt");
        assertTrue(((LocalDocsRepository) local).insertItem(file, ItemType.FILE) > 0);

        DocumentActions.markFavourite(Collections.singleton(uiItem(local, name)), app, ItemType.SOURCE);
        assertTrue("not in Favourites", favouriteNames(app).contains(name));
        assertTrue(uiItem(local, name).isFavourite());

        DocumentActions.markFavourite(Collections.singleton(uiItem(local, name)), app, ItemType.SOURCE);
        assertFalse("still in Favourites", favouriteNames(app).contains(name));
    }

    /** The row the browser shows for the local document of that name. */
    private static DocsListItem uiItem(DocsStore local, String name) {
        for (DocsDBItem item : local.getChildItems("0", ItemType.SOURCE, null, 0, DocSortField.NAME, "0")) {
            if (name.equals(item.getName())) {
                return ItemGrouper.getInstance().toUiItem(item);
            }
        }
        throw new AssertionError("not listed in Local documents: " + name);
    }

    /** What the Favourites source lists. */
    private static List<String> favouriteNames(MaaS360DocsApplication app) {
        List<String> names = new ArrayList<String>();
        for (DocsDBItem item : DocsSourceFactory.createSourceHandler(app, DocsSource.FAVOURITES)
                .getChildItems(null, ItemType.SOURCE, null, 0, DocSortField.NAME, null)) {
            names.add(item.getName());
        }
        return names;
    }
}
