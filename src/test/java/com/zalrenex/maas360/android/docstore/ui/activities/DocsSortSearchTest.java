package com.zalrenex.maas360.android.docstore.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.DocsListItem;
import unnamed.DocsAdapter;
import unnamed.ItemType;
import com.zalrenex.maas360.android.control.docstore.R;
import unnamed.StringResourceIds;
import unnamed.ViewIds;

/**
 * Sorting and searching in a source's listing. Local documents outlive a test in the same JVM, so
 * the listing is read from the list's adapter (its item rows, not only the laid-out ones) and narrowed to this test's names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsSortSearchTest {

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    /** Name order compares digit runs by value (a2 before a10); size order puts the largest first. */
    @Test
    public void sortDialogOrdersByNameAndBySize() throws Exception {
        String[] names = saveThree();
        DocsActivity docs = openLocalDocs(names);
        chooseSort(docs, R.string.sort_by_name);
        awaitOrder(docs, names[0], names[1], names[2]);
        chooseSort(docs, R.string.sort_by_size);
        awaitOrder(docs, names[2], names[1], names[0]);
        chooseSort(docs, R.string.sort_by_name); // from the size order, so the name sort must reorder
        awaitOrder(docs, names[0], names[1], names[2]);
    }

    /** The search field keeps the documents whose names hold the query, in any case. */
    @Test
    public void searchShowsOnlyMatchingDocuments() throws Exception {
        String[] names = saveThree();
        DocsActivity docs = openLocalDocs(names);
        MenuItem search = docs.toolbar.getMenu().findItem(ViewIds.menu_search);
        assertNotNull("no search in the menu", search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(names[1].substring(0, names[1].length() - 4).toUpperCase(), false);
        awaitOrder(docs, names[1]);
    }

    /** Saves three documents of growing sizes to Local documents through the app's save screen. */
    private String[] saveThree() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        StringBuilder prefix = new StringBuilder("sortme");
        for (char c : Long.toString(System.nanoTime(), 36).toCharArray()) {
            prefix.append(Character.isDigit(c) ? (char) ('a' + c - '0') : c); // no digit runs of its own
        }
        String[] names = {prefix + "-a2.txt", prefix + "-a10.txt", prefix + "-b.txt"};
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            File file = new File(app.getCacheDir(), names[i]);
            char[] body = new char[100 * (i + 1)];
            Arrays.fill(body, 'x');
            Files.write(file.toPath(), new String(body).getBytes(StandardCharsets.UTF_8));
            uris.add(Uri.fromFile(file));
        }
        android.content.Intent save = new android.content.Intent(app, SaveDocActivity.class)
                .putParcelableArrayListExtra("EXTRA_DOCUMENT_URI", uris)
                .putExtra("EXTRA_DEST_SOURCE", DocsSource.LOCAL_DOCS.toString())
                .putExtra("EXTRA_DEST_PARENT_ID", "0").putExtra("EXTRA_ROOT_PARENT_ID", "0")
                .putExtra("EXTRA_PARENT_ITEM_TYPE", ItemType.SOURCE.ordinal());
        SaveDocActivity saving = Robolectric.buildActivity(SaveDocActivity.class, save).setup().get();
        for (int i = 0; i < 1000 && !saving.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the save did not finish", saving.isFinishing());
        return names;
    }

    private static DocsActivity openLocalDocs(String[] names) throws Exception {
        DocsActivity docs = DocsActivityTest.openDocsFromLauncher();
        DocsActivityTest.clickable(DocsActivityTest.find(docs.getWindow().getDecorView(),
                docs.getString(StringResourceIds.local_docs))).performClick();
        List<String> wanted = Arrays.asList(names);
        for (int i = 0; i < 1000 && !listed(docs, prefixOf(names[0])).containsAll(wanted); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(listed(docs, prefixOf(names[0])).toString(), listed(docs, prefixOf(names[0])).containsAll(wanted));
        return docs;
    }

    /** Opens the sort dialog from the toolbar and picks the option with that label. */
    private static void chooseSort(DocsActivity docs, int label) {
        docs.toolbar.getMenu().performIdentifierAction(ViewIds.action_sort, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no sort dialog", dialog != null && dialog.isShowing());
        ListAdapter options = dialog.getListView().getAdapter();
        for (int i = 0; i < options.getCount(); i++) {
            if (docs.getString(label).equals(options.getItem(i))) {
                shadowOf(dialog.getListView()).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("not offered: " + docs.getString(label));
    }

    private static void awaitOrder(DocsActivity docs, String... expected) throws Exception {
        String prefix = prefixOf(expected[0]);
        for (int i = 0; i < 1000 && !listed(docs, prefix).equals(Arrays.asList(expected)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList(expected), listed(docs, prefix));
    }

    private static String prefixOf(String name) {
        return name.substring(0, name.indexOf('-') + 1);
    }

    /** The names, in list order, of the items in the browser list's data that start with the prefix. */
    private static List<String> listed(DocsActivity docs, String prefix) {
        List<String> names = new ArrayList<>();
        DocsAdapter adapter = adapter(docs.getWindow().getDecorView());
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            Object item = adapter.getItemViewType(i) == 1 ? adapter.getItem(i) : null; // item rows, as bound
            if (item instanceof DocsListItem && ((DocsListItem) item).getName() != null
                    && ((DocsListItem) item).getName().startsWith(prefix)) {
                names.add(((DocsListItem) item).getName());
            }
        }
        return names;
    }

    private static DocsAdapter adapter(View view) {
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() instanceof DocsAdapter) {
            return (DocsAdapter) ((RecyclerView) view).getAdapter();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            DocsAdapter found = adapter(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
