package com.zalrenex.maas360.android.docstore.ui.activities;

import static com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.fragment.app.DialogFragment;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;

import unnamed.DocsDBItem;
import unnamed.DocItemView;
import unnamed.DocsSourceFactory;
import unnamed.ItemType;
import unnamed.StringRes;
import unnamed.StringResourceIds;
import unnamed.ViewIds;

/**
 * Per-item actions of the document browser on a document in Local documents, through the item's
 * more-options menu: Rename opens the name dialog (FileItemOperationDialogActivity), whose name
 * the stored document then has; Delete, once confirmed, removes the stored document.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class FileItemOperationDialogActivityTest {

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    @Test
    public void renameFromItemMenuRenamesTheStoredDocument() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        DocsActivity docs = browseLocalDocsWith(app, "report.txt");
        chooseFromItemMenu(docs, "report.txt", app.getString(StringRes.doc_action_rename));

        Intent naming = AcceptSharedExternalFilesActivityTest.nextForResult(docs, FileItemOperationDialogActivity.class);
        final Activity dialog = Robolectric.buildActivity(FileItemOperationDialogActivity.class, naming).setup().get();
        EditText name = dialog.findViewById(ViewIds.fileItemName);
        assertEquals("report", name.getText().toString());
        name.setText("summary");
        dialog.findViewById(ViewIds.positiveFileItemOpButton).performClick();
        await("the rename dialog did not close", () -> dialog.isFinishing());

        await("not renamed in the store", () -> storedNames(app).contains("summary.txt"));
        assertFalse(storedNames(app).toString(), storedNames(app).contains("report.txt"));
    }

    @Test
    public void confirmedDeleteFromItemMenuRemovesTheStoredDocument() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        DocsActivity docs = browseLocalDocsWith(app, "draft.txt");
        chooseFromItemMenu(docs, "draft.txt", app.getString(StringRes.doc_action_delete));

        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) docs.getSupportFragmentManager().findFragmentByTag("MyDialog");
        assertNotNull("no confirmation asked", confirm);
        assertEquals("draft.txt\n" + app.getString(StringRes.delete_file_item_message),
                String.valueOf(shadowOf((AlertDialog) confirm.getDialog()).getMessage()));
        assertTrue("deleted before confirming", storedNames(app).contains("draft.txt"));
        final File content = new File(stored(app).get(storedNames(app).indexOf("draft.txt")).getFilePath());
        assertTrue(content.exists());
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await("not deleted from the store", () -> !storedNames(app).contains("draft.txt"));
        assertFalse("its content left on disk", content.exists());
    }

    /** Saves a document to Local documents and opens Local documents in the browser, which lists it. */
    static DocsActivity browseLocalDocsWith(MaaS360DocsApplication app, String name) throws Exception {
        Uri file = AcceptSharedExternalFilesActivityTest.file(app, name, "text of " + name);
        Intent save = new Intent(app, SaveDocActivity.class)
                .putParcelableArrayListExtra("EXTRA_DOCUMENT_URI", new ArrayList<Uri>(Collections.singletonList(file)))
                .putExtra("EXTRA_DEST_SOURCE", DocsSource.LOCAL_DOCS.toString())
                .putExtra("EXTRA_DEST_PARENT_ID", "0").putExtra("EXTRA_ROOT_PARENT_ID", "0")
                .putExtra("EXTRA_PARENT_ITEM_TYPE", ItemType.SOURCE.ordinal());
        final Activity saving = Robolectric.buildActivity(SaveDocActivity.class, save).setup().get();
        await("the save did not finish", () -> saving.isFinishing());

        final DocsActivity docs = DocsActivityTest.openDocsFromLauncher();
        DocsActivityTest.clickable(DocsActivityTest.find(docs.getWindow().getDecorView(), app.getString(StringResourceIds.local_docs))).performClick();
        await(name + " not listed", () -> DocsActivityTest.find(docs.getWindow().getDecorView(), name) != null);
        return docs;
    }

    /** Opens the more-options menu of the listed document and picks the entry with that title. */
    public static void chooseFromItemMenu(DocsActivity docs, String name, String entry) {
        PopupMenu menu = itemMenu(docs, name);
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (entry.equals(String.valueOf(item.getTitle()))) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                return;
            }
        }
        throw new AssertionError(entry + " not in the item menu");
    }

    /** The item menu of the row showing the name, opened by its more-options button. */
    public static PopupMenu itemMenu(DocsActivity docs, String name) {
        View row = DocsActivityTest.find(docs.getWindow().getDecorView(), name);
        while (!(row instanceof DocItemView)) {
            row = (View) row.getParent();
        }
        row.findViewById(ViewIds.more_options).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull("no item menu", menu);
        return menu;
    }

    /** The documents at the top of Local documents. */
    static List<DocsDBItem> stored(MaaS360DocsApplication app) {
        List<DocsDBItem> files = new ArrayList<DocsDBItem>();
        for (DocsDBItem item : DocsSourceFactory.createSourceHandler(app, DocsSource.LOCAL_DOCS).getChildItems("0", ItemType.SOURCE, null, 0, null, "0")) {
            if (item.getType() == ItemType.FILE) {
                files.add(item);
            }
        }
        return files;
    }

    static List<String> storedNames(MaaS360DocsApplication app) {
        List<String> names = new ArrayList<String>();
        for (DocsDBItem item : stored(app)) {
            names.add(item.getName());
        }
        return names;
    }
}
