package com.zalrenex.maas360.android.docstore.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import unnamed.DecryptingInputStream;
import unnamed.DocsDBItem;
import unnamed.DocsSourceFactory;
import unnamed.EncryptionUtils;
import unnamed.ItemType;
import unnamed.StringResourceIds;
import unnamed.ViewIds;

/**
 * Another app shares files to the app (the SEND and SEND_MULTIPLE intents the manifest declares):
 * the share screen opens the recents dialog, which, with no recent folders, opens the navigation
 * dialog; the user opens Local documents there and saves, and the files end up stored, encrypted,
 * in Local documents under their own names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class AcceptSharedExternalFilesActivityTest {

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    @Test
    public void sharedFileIsStoredEncryptedInThePickedSource() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        Uri shared = file(app, "agenda.txt", "agenda of the meeting");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, shared);

        Map<String, String> stored = shareAndSaveToLocalDocs(app, send, "agenda.txt");
        assertEquals(stored.toString(), "agenda of the meeting", stored.get("agenda.txt"));
    }

    @Test
    public void sharedFilesAreAllStored() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        ArrayList<Uri> shared = new ArrayList<Uri>(Arrays.asList(file(app, "one.txt", "first"), file(app, "two.txt", "second")));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);

        Map<String, String> stored = shareAndSaveToLocalDocs(app, send, "one.txt", "two.txt");
        assertEquals(stored.toString(), "first", stored.get("one.txt"));
        assertEquals(stored.toString(), "second", stored.get("two.txt"));
    }

    /** A name over 200 characters is cut to its first 100; taken already, the file is stored as "(1)". */
    @Test
    public void sharedFileWithALongTakenNameIsStoredUnderANumberedName() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        StringBuilder start = new StringBuilder("report-" + System.nanoTime() + "-");
        while (start.length() < 100) {
            start.append('a');
        }
        StringBuilder longName = new StringBuilder(start);
        while (longName.length() < 201) {
            longName.append('b');
        }
        ArrayList<Uri> shared = new ArrayList<Uri>(Arrays.asList(file(app, start + ".txt", "first"),
                file(app, longName + ".txt", "second")));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, shared);

        Map<String, String> stored = shareAndSaveToLocalDocs(app, send, start + ".txt", start + " (1).txt");
        assertEquals(stored.toString(), "first", stored.get(start + ".txt"));
        assertEquals(stored.toString(), "second", stored.get(start + " (1).txt"));
    }

    /**
     * Sends the share intent to the screen the manifest resolves it to, saves to Local documents
     * through the dialogs, and returns what Local documents then holds under the shared names:
     * name to decrypted text. (Local documents' database outlives a test in this JVM: other
     * tests' documents may be listed too.)
     */
    static Map<String, String> shareAndSaveToLocalDocs(Context app, Intent send, String... shared) throws Exception {
        List<String> names = Arrays.asList(shared);
        send.setPackage(app.getPackageName());
        ResolveInfo target = app.getPackageManager().resolveActivity(send, 0);
        assertNotNull("the manifest takes no " + send.getAction(), target);
        assertEquals(AcceptSharedExternalFilesActivity.class.getName(), target.activityInfo.name);
        send.setClassName(app, target.activityInfo.name);

        Activity accept = Robolectric.buildActivity(AcceptSharedExternalFilesActivity.class, send).setup().get();
        final Activity recents = Robolectric.buildActivity(DocsRecentsDialog.class, nextForResult(accept, DocsRecentsDialog.class)).setup().get();
        final Activity navigation = Robolectric.buildActivity(DocsNavigationDialog.class, nextForResult(recents, DocsNavigationDialog.class)).setup().get();

        final String localDocs = app.getString(StringResourceIds.local_docs);
        await("Local documents not listed", () -> DocsActivityTest.find(navigation.getWindow().getDecorView(), localDocs) != null);
        DocsActivityTest.clickable(DocsActivityTest.find(navigation.getWindow().getDecorView(), localDocs)).performClick();
        final View save = navigation.findViewById(ViewIds.importButton);
        await("Local documents not opened with Save enabled", () -> save.isEnabled()
                && localDocs.equals(String.valueOf(navigation.getTitle())));
        save.performClick();

        Intent saving = shadowOf(navigation).getNextStartedActivity();
        assertNotNull("Save started nothing", saving);
        assertEquals(DocsSource.LOCAL_DOCS.name(), saving.getStringExtra("EXTRA_DEST_SOURCE"));
        final Activity saveDoc = Robolectric.buildActivity(SaveDocActivity.class, saving).setup().get();
        await("the save did not finish", () -> saveDoc.isFinishing());

        Map<String, String> stored = new HashMap<String, String>();
        List<? extends DocsDBItem> items = DocsSourceFactory.createSourceHandler(app, DocsSource.LOCAL_DOCS).getChildItems(
                saving.getStringExtra("EXTRA_DEST_PARENT_ID"), ItemType.fromValue(saving.getIntExtra("EXTRA_PARENT_ITEM_TYPE", 0)),
                null, 0, null, saving.getStringExtra("EXTRA_ROOT_PARENT_ID"));
        for (DocsDBItem item : items) {
            if (item.getType() == ItemType.FILE && names.contains(item.getName())) {
                byte[] onDisk = Files.readAllBytes(new File(item.getFilePath()).toPath());
                try (DecryptingInputStream in = new DecryptingInputStream(new FileInputStream(item.getFilePath()),
                        EncryptionUtils.getEncryptionInfo(DocsSource.LOCAL_DOCS, item.getFilePath()))) {
                    String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    assertFalse("stored in the clear: " + item.getName(), text.equals(new String(onDisk, StandardCharsets.UTF_8)));
                    stored.put(item.getName(), text);
                }
            }
        }
        return stored;
    }

    static Uri file(Context app, String name, String text) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file);
    }

    /** The screen the activity started for a result, which must be of that class. */
    static Intent nextForResult(Activity activity, Class<?> expected) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(activity.getClass().getSimpleName() + " started no screen", next);
        assertEquals(expected.getName(), next.intent.getComponent().getClassName());
        return next.intent;
    }

    public static void await(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, condition.call());
    }
}
