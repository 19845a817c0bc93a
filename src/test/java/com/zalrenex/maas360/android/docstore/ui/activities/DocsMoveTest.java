package com.zalrenex.maas360.android.docstore.ui.activities;

import static com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.StringRes;
import unnamed.ViewIds;

/**
 * Move from a document's item menu in Local documents: the folder pick (DocsNavigationDialog)
 * opens at Local documents, the user opens a folder and presses Move, and the browser moves the
 * document there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsMoveTest {

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    @Test
    public void moveFromItemMenuPutsTheDocumentInThePickedFolder() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        String id = Long.toString(System.nanoTime(), 36);
        String name = "memo-" + id + ".txt", folder = "Archive " + id;
        final DocsActivity docs = FileItemOperationDialogActivityTest.browseLocalDocsWith(app, name);
        DocsAddNewTest.createFolder(docs, folder);
        await(folder + " not listed", () -> DocsActivityTest.find(docs.getWindow().getDecorView(), folder) != null);

        FileItemOperationDialogActivityTest.chooseFromItemMenu(docs, name, app.getString(StringRes.doc_action_move));
        Intent moving = AcceptSharedExternalFilesActivityTest.nextForResult(docs, DocsNavigationDialog.class);
        final Activity pick = Robolectric.buildActivity(DocsNavigationDialog.class, moving).setup().get();
        await(folder + " not offered", () -> DocsActivityTest.find(pick.getWindow().getDecorView(), folder) != null);
        DocsActivityTest.clickable(DocsActivityTest.find(pick.getWindow().getDecorView(), folder)).performClick();
        final View move = pick.findViewById(ViewIds.importButton);
        await(folder + " not opened", () -> move.isEnabled() && folder.equals(String.valueOf(pick.getTitle())));
        move.performClick();
        await("the pick did not close", () -> pick.isFinishing());
        shadowOf(docs).receiveResult(moving, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());

        await("still at the top", () -> !FileItemOperationDialogActivityTest.storedNames(app).contains(name));
        DocsActivityTest.clickable(DocsActivityTest.find(docs.getWindow().getDecorView(), folder)).performClick();
        await("not in " + folder, () -> DocsActivityTest.find(docs.getWindow().getDecorView(), name) != null);
    }
}
