package com.zalrenex.maas360.android.docstore.ui.activities;

import static com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.widget.ListView;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.StringRes;
import unnamed.ViewIds;

/**
 * The browser's filter (toolbar Filter by: the checked file types are listed, Clear filter lists
 * all again) and a document's info dialog (the item menu's Info), on Local documents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsFilterInfoTest {

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    @Test
    public void filterListsOnlyTheCheckedTypeUntilCleared() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        String id = Long.toString(System.nanoTime(), 36);
        final String pdf = "plan-" + id + ".pdf", txt = "notes-" + id + ".txt";
        FileItemOperationDialogActivityTest.browseLocalDocsWith(app, pdf);
        final DocsActivity docs = FileItemOperationDialogActivityTest.browseLocalDocsWith(app, txt);
        assertTrue(DocsActivityTest.texts(docs).contains(pdf));

        docs.toolbar.getMenu().performIdentifierAction(ViewIds.action_filter, 0);
        AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no filter dialog", filter != null && filter.isShowing());
        ListView rows = filter.getListView();
        assertEquals("PDF", rows.getAdapter().getItem(2));
        shadowOf(rows).performItemClick(2);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the unchecked type is still listed", () -> !DocsActivityTest.texts(docs).contains(txt));
        assertTrue(DocsActivityTest.texts(docs).contains(pdf));
        assertTrue("no Clear filter", docs.toolbar.getMenu().findItem(ViewIds.docs_clear_filter).isVisible());

        docs.toolbar.getMenu().performIdentifierAction(ViewIds.docs_clear_filter, 0);
        await("not listed after Clear filter", () -> DocsActivityTest.texts(docs).contains(txt));
        assertFalse(docs.toolbar.getMenu().findItem(ViewIds.docs_clear_filter).isVisible());
    }

    @Test
    public void infoFromItemMenuShowsTheDocument() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        String name = "memo-" + Long.toString(System.nanoTime(), 36) + ".txt";
        DocsActivity docs = FileItemOperationDialogActivityTest.browseLocalDocsWith(app, name);
        FileItemOperationDialogActivityTest.chooseFromItemMenu(docs, name, app.getString(StringRes.doc_action_info));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        DialogFragment info = (DialogFragment) docs.getFragmentManager().findFragmentByTag("MyDialog");
        assertNotNull("no info shown", info);
        String details = String.valueOf(shadowOf((AlertDialog) info.getDialog()).getMessage());
        assertTrue(details, details.contains("Name: " + name));
        assertTrue(details, details.contains("\nSize: ") && details.contains("\nModified: "));
    }
}
