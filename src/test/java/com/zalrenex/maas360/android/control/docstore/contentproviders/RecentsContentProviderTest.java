package com.zalrenex.maas360.android.control.docstore.contentproviders;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.DocItem;
import unnamed.DocsFileUtils;
import unnamed.ItemGrouper;
import unnamed.LocalDocsFolder;
import unnamed.LocalDocsProvider;
import unnamed.LocalDocsRepository;
import unnamed.RecentsTable;

/**
 * The recents list: a folder the save dialog records (a store row, as the list shows it, as the
 * recents model) goes into the recents provider once however often it is recorded, lists back
 * with its name, and is purged from the list once its folder is gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class RecentsContentProviderTest {

    private static final Uri RECENTS = Uri.parse("content://com.zalrenex.maas360.android.control.docstore.recents.provider/recentTable");

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    @Test
    public void recordedFolderListsOnceUntilItIsGone() throws Exception {
        Context app = activatedApp.activate();
        provider(LocalDocsContentProvider.class, "com.zalrenex.maas360.android.control.docstore.localdocs.provider");
        provider(RecentsContentProvider.class, "com.zalrenex.maas360.android.control.docstore.recents.provider");

        Bundle folder = new Bundle();
        folder.putString("FOLDER_NAME", "Receipts");
        new LocalDocsProvider(app).addNewFolder(folder);
        LocalDocsRepository store = new LocalDocsRepository(app);
        LocalDocsFolder stored = null;
        for (LocalDocsFolder f : store.listSubfolders("0")) {
            stored = "Receipts".equals(f.getDisplayName()) ? f : stored;
        }
        DocItem recent = DocsFileUtils.toDocumentModel(ItemGrouper.getInstance().toUiItem(stored));

        RecentsTable recents = new RecentsTable(app);
        recents.upsertItem(recent);
        recents.upsertItem(recent);
        assertEquals("[Receipts]", names(recents).toString());
        assertEquals(1, rows(app));

        store.deleteFolder(stored.getItemId());
        assertEquals("[]", names(recents).toString());
        assertEquals(0, rows(app));
    }

    /** A newer recent row its source can't look up (an item id that isn't a number) leaves the older folders listed. */
    @Test
    public void rowItsSourceCannotCheckLeavesOlderFoldersListed() throws Exception {
        Context app = activatedApp.activate();
        provider(LocalDocsContentProvider.class, "com.zalrenex.maas360.android.control.docstore.localdocs.provider");
        provider(RecentsContentProvider.class, "com.zalrenex.maas360.android.control.docstore.recents.provider");
        String name = "Invoices " + Long.toString(System.nanoTime(), 36);
        Bundle folder = new Bundle();
        folder.putString("FOLDER_NAME", name);
        new LocalDocsProvider(app).addNewFolder(folder);
        LocalDocsFolder stored = null;
        for (LocalDocsFolder f : new LocalDocsRepository(app).listSubfolders("0")) {
            stored = name.equals(f.getDisplayName()) ? f : stored;
        }
        DocItem recent = DocsFileUtils.toDocumentModel(ItemGrouper.getInstance().toUiItem(stored));
        RecentsTable recents = new RecentsTable(app);
        recents.upsertItem(recent);
        ContentValues unchecked = recent.toContentValues();
        unchecked.put("NAME", name + " shared");
        unchecked.put("ITEM_ID", "shared-" + name);
        unchecked.put("UNIQUE_URI", recent.getUniqueUri() + "-shared");
        unchecked.put("MODIFIED_TIME", System.currentTimeMillis() + 60000);
        app.getContentResolver().insert(RECENTS, unchecked);
        try {
            List<String> names = new ArrayList<>();
            for (DocItem item : recents.getRecentItems()) {
                names.add(item.getName());
            }
            assertEquals(true, names.contains(name));
        } finally {
            app.getContentResolver().delete(RECENTS, "NAME LIKE ?", new String[] {name + "%"});
        }
    }

    /** The recents list's names (the app's database outlives a test: only this test's folder counts). */
    private static List<String> names(RecentsTable recents) {
        List<String> names = new ArrayList<>();
        for (DocItem item : recents.getRecentItems()) {
            if (item.getName().equals("Receipts")) {
                names.add(item.getName());
            }
        }
        return names;
    }

    private static int rows(Context app) {
        try (Cursor c = app.getContentResolver().query(RECENTS, null, "NAME = ?", new String[] {"Receipts"}, null)) {
            return c.getCount();
        }
    }

    private static <T extends ContentProvider> void provider(Class<T> type, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        Robolectric.buildContentProvider(type).create(info);
    }
}
