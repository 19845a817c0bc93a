package com.zalrenex.maas360.android.docstore.ui.activities;

import static com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.DecryptingInputStream;
import unnamed.DocItem;
import unnamed.DocsDBItem;
import unnamed.DocsSourceFactory;
import unnamed.EncryptionUtils;
import unnamed.ItemType;
import unnamed.RecentsTable;
import unnamed.StringResourceIds;
import unnamed.ViewIds;

/**
 * The recents dialog once a share has been saved into a folder: the folder is offered as a recent
 * folder, and picking it saves the next shared file there without the folder pick.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsRecentsTest {

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    /** The recent folders go with the test (the app database outlives it): a later share would skip the folder pick. */
    @After
    public void forgetRecentFolders() {
        RecentsTable recents = new RecentsTable(RuntimeEnvironment.getApplication());
        for (DocItem folder : recents.getRecentItems()) {
            recents.deleteItem(folder);
        }
    }

    @Test
    public void recentFolderTakesTheNextSharedFile() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        String id = Long.toString(System.nanoTime(), 36);
        String folder = "Inbox " + id, first = "first-" + id + ".txt", second = "second-" + id + ".txt";
        DocsAddNewTest.createFolder(FileItemOperationDialogActivityTest.browseLocalDocsWith(app, "seed-" + id + ".txt"), folder);

        // The first share: no recent folders yet, so the folder pick, where the folder is opened.
        Activity recents = recentsFor(app, first);
        final Activity pick = Robolectric.buildActivity(DocsNavigationDialog.class,
                AcceptSharedExternalFilesActivityTest.nextForResult(recents, DocsNavigationDialog.class)).setup().get();
        for (String level : new String[] {app.getString(StringResourceIds.local_docs), folder}) {
            await(level + " not offered", () -> DocsActivityTest.find(pick.getWindow().getDecorView(), level) != null);
            DocsActivityTest.clickable(DocsActivityTest.find(pick.getWindow().getDecorView(), level)).performClick();
            await(level + " not opened", () -> level.equals(String.valueOf(pick.getTitle())));
        }
        pick.findViewById(ViewIds.importButton).performClick();
        save(shadowOf(pick).getNextStartedActivity());

        // The second: the folder is offered as recent and takes the file at once.
        final Activity offered = recentsFor(app, second);
        await(folder + " not offered as recent", () -> DocsActivityTest.find(offered.getWindow().getDecorView(), folder) != null);
        DocsActivityTest.clickable(DocsActivityTest.find(offered.getWindow().getDecorView(), folder)).performClick();
        Intent saving = shadowOf(offered).getNextStartedActivity();
        save(saving);
        assertEquals(DocsSource.LOCAL_DOCS.name(), saving.getStringExtra("EXTRA_DEST_SOURCE"));
        List<String> inFolder = new ArrayList<>();
        for (DocsDBItem item : DocsSourceFactory.createSourceHandler(app, DocsSource.LOCAL_DOCS).getChildItems(
                saving.getStringExtra("EXTRA_DEST_PARENT_ID"), ItemType.DIR, null, 0, null, "0")) {
            inFolder.add(item.getName());
        }
        assertEquals(Arrays.asList(first, second), inFolder.stream().sorted().collect(Collectors.toList()));
    }

    /**
     * Save as (CREATE_EMPTY_FILE_IN_DOCSTORE) with no recent folders: the folder pick opens, and
     * with a name typed and Local documents opened, Save stores the document under that name with
     * its extension and ends with RESULT_OK.
     */
    @Test
    public void saveAsStoresTheDocumentUnderTheTypedName() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        String id = Long.toString(System.nanoTime(), 36);
        Intent saveAs = new Intent("com.zalrenex.maas360.docstore_CREATE_EMPTY_FILE_IN_DOCSTORE").setPackage(app.getPackageName())
                .setDataAndType(AcceptSharedExternalFilesActivityTest.file(app, "draft-" + id + ".txt", "draft " + id), "text/plain");
        saveAs.setClassName(app, app.getPackageManager().resolveActivity(saveAs, 0).activityInfo.name);
        Activity launcher = Robolectric.buildActivity(DocsLauncherActivity.class, saveAs).setup().get();
        Activity recents = Robolectric.buildActivity(DocsRecentsDialog.class,
                AcceptSharedExternalFilesActivityTest.nextForResult(launcher, DocsRecentsDialog.class)).setup().get();
        final Activity pick = Robolectric.buildActivity(DocsNavigationDialog.class,
                AcceptSharedExternalFilesActivityTest.nextForResult(recents, DocsNavigationDialog.class)).setup().get();
        String localDocs = app.getString(StringResourceIds.local_docs);
        await(localDocs + " not offered", () -> DocsActivityTest.find(pick.getWindow().getDecorView(), localDocs) != null);
        DocsActivityTest.clickable(DocsActivityTest.find(pick.getWindow().getDecorView(), localDocs)).performClick();
        View save = pick.findViewById(ViewIds.importButton);
        await(localDocs + " not opened", () -> save.isEnabled() && localDocs.equals(String.valueOf(pick.getTitle())));
        ((EditText) pick.findViewById(ViewIds.fileItemName)).setText("final-" + id);
        save.performClick();

        await("the save did not finish", () -> pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        DocsDBItem stored = FileItemOperationDialogActivityTest.stored(app).get(
                FileItemOperationDialogActivityTest.storedNames(app).indexOf("final-" + id + ".txt"));
        try (DecryptingInputStream in = new DecryptingInputStream(new FileInputStream(stored.getFilePath()),
                EncryptionUtils.getEncryptionInfo(DocsSource.LOCAL_DOCS, stored.getFilePath()))) {
            assertEquals("draft " + id, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        DocsSourceFactory.createSourceHandler(app, DocsSource.LOCAL_DOCS).deleteDocument(stored);
    }

    /** Shares the file to the app, as another app does, and returns the recents dialog it opens. */
    private static Activity recentsFor(MaaS360DocsApplication app, String name) throws Exception {
        Intent send = send(app, name).setClass(app, AcceptSharedExternalFilesActivity.class);
        Activity accept = Robolectric.buildActivity(AcceptSharedExternalFilesActivity.class, send).setup().get();
        return Robolectric.buildActivity(DocsRecentsDialog.class,
                AcceptSharedExternalFilesActivityTest.nextForResult(accept, DocsRecentsDialog.class)).setup().get();
    }

    private static void save(Intent saving) throws Exception {
        assertNotNull("Save started nothing", saving);
        final Activity saveDoc = Robolectric.buildActivity(SaveDocActivity.class, saving).setup().get();
        await("the save did not finish", () -> saveDoc.isFinishing());
    }

    private static Intent send(MaaS360DocsApplication app, String name) throws Exception {
        Uri file = AcceptSharedExternalFilesActivityTest.file(app, name, "text of " + name);
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, file);
    }
}
