package com.zalrenex.maas360.android.docstore.ui.activities;

import static com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest.await;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;

import androidx.core.content.FileProvider;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.IntentHelper;
import unnamed.ResourceIds;
import unnamed.ViewIds;

/**
 * The browser's Add new (toolbar) in Local documents, a folder that takes new items: Create new
 * folder opens the name dialog, and the folder it creates is listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsAddNewTest {

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    @Test
    public void createNewFolderFromAddNewListsTheFolder() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        String id = Long.toString(System.nanoTime(), 36);
        final DocsActivity docs = FileItemOperationDialogActivityTest.browseLocalDocsWith(app, "seed-" + id + ".txt");
        String folder = "Projects " + id;
        createFolder(docs, folder);
        await(folder + " not listed", () -> DocsActivityTest.find(docs.getWindow().getDecorView(), folder) != null);
    }

    /** Creates a folder in the listed folder through Add new, Create new folder and the name dialog. */
    static void createFolder(DocsActivity docs, String folder) throws Exception {
        addNew(docs, docs.getString(ResourceIds.create_new_folder));

        ShadowActivity.IntentForResult naming = shadowOf(docs).getNextStartedActivityForResult();
        assertNotNull("Create new folder started nothing", naming);
        final Activity dialog = Robolectric.buildActivity(FileItemOperationDialogActivity.class, naming.intent).setup().get();
        ((EditText) dialog.findViewById(ViewIds.fileItemName)).setText(folder);
        dialog.findViewById(ViewIds.positiveFileItemOpButton).performClick();
        await("the name dialog did not close", () -> dialog.isFinishing());
        shadowOf(docs).receiveResult(naming.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    /** Opens Add new in the listed folder and picks the entry with the given label. */
    static void addNew(DocsActivity docs, String label) throws Exception {
        forgetFileProviderRoots(); // Add new makes a camera file URI through androidx's FileProvider
        docs.toolbar.getMenu().performIdentifierAction(ViewIds.action_add_new, 0);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no Add new chooser", chooser);
        ListAdapter entries = chooser.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            Object entry = entries.getItem(i);
            if (entry instanceof IntentHelper.ChooserItem && label.equals(((IntentHelper.ChooserItem) entry).label)) {
                shadowOf(chooser.getListView()).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    /** androidx's FileProvider keeps the roots it first read (another test's directories in this JVM) in a static map. */
    static void forgetFileProviderRoots() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
