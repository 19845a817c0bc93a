package com.zalrenex.maas360.android.docstore.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.control.docstore.contentproviders.DocsFileProvider;
import com.zalrenex.maas360.android.firstparty.activities.BlockingActivity;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DocsAppConfig;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import unnamed.ActivationState;
import unnamed.AppPackageHelper;
import unnamed.ConfigManager;
import unnamed.DocsAuthListenerProxy;
import unnamed.DocsDataLoadTask;
import unnamed.DocsFragment;
import unnamed.DocsSourceFactory;
import unnamed.ItemType;
import unnamed.SdkManager;
import unnamed.StringResourceIds;
import unnamed.ViewIds;

/**
 * The document browser behind the licence gate: once the app is in the state activation leaves,
 * the launcher intent opens DocsActivity, which lists the document sources the app has; when the
 * agent then reports the activation failed, the app blocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsActivityTest {

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    @Test
    public void launcherOpensDocsActivityListingTheSources() throws Exception {
        activatedApp.activate();
        DocsActivity docs = openDocsFromLauncher();

        List<String> shown = texts(docs);
        // No corporate documents and no user sync in this activation: the sources every app has.
        assertTrue(shown.toString(), shown.contains(docs.getString(StringResourceIds.local_docs)));
        assertTrue(shown.toString(), shown.contains(docs.getString(StringResourceIds.favourites)));
        assertFalse(shown.toString(), shown.contains(docs.getString(StringResourceIds.corporate)));
    }

    /** A direct navigation opens the docs screen once; the launcher recreated meanwhile does not open it again. */
    @Test
    public void directNavigationOpensTheDocsScreenOnceAcrossRecreation() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        Intent direct = new Intent("com.zalrenex.maas360.android.docs.NAVIGATE_DIRECT").setClass(app, DocsLauncherActivity.class);
        ActivityController<DocsLauncherActivity> launcher = Robolectric.buildActivity(DocsLauncherActivity.class, direct).setup();
        assertNotNull("no docs screen opened", shadowOf(launcher.get()).getNextStartedActivityForResult());

        launcher.recreate();
        assertNull("the docs screen opened again", shadowOf(launcher.get()).getNextStartedActivityForResult());
    }

    /** A docs screen replaced by a new one (finished, the new one started) leaves the new one the auth events. */
    @Test
    public void theReplacingScreenKeepsTheAuthEvents() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        ActivityController<DocsActivity> first = Robolectric.buildActivity(DocsActivity.class, new Intent(app, DocsActivity.class)).setup();
        first.pause();
        DocsActivity second = Robolectric.buildActivity(DocsActivity.class, new Intent(app, DocsActivity.class)).setup().get();
        first.stop();
        assertSame("the new screen gets no auth events", second.getAuthListener(), DocsAuthListenerProxy.getInstance().getDelegate());
    }

    /**
     * With a second docs screen opened over the first, a tap on a row of the first screen opens
     * that row in the first screen, not in the second.
     */
    @Test
    public void aTapOnTheFirstOfTwoScreensOpensTheRowThere() throws Exception {
        activatedApp.activate();
        DocsActivity first = openDocsFromLauncher();
        DocsActivity second = openDocsFromLauncher();
        clickable(find(first.getWindow().getDecorView(), first.getString(StringResourceIds.local_docs))).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DocsSource.LOCAL_DOCS, ((DocsFragment) first.getFragmentManager().findFragmentById(ViewIds.docsDetails)).source);
        assertEquals(DocsSource.DOCS_SOURCES, ((DocsFragment) second.getFragmentManager().findFragmentById(ViewIds.docsDetails)).source);
    }

    /**
     * My docs (user sync) is listed only when the policy enables user sync and the docs service
     * has given the user an id.
     */
    @Test
    public void myDocsNeedsUserSyncPolicyAndUserId() throws Exception {
        MaaS360DocsAppConfig userSync = new MaaS360DocsAppConfig(false, false, false, false, true, false, false, false);
        MaaS360DocsApplication app = activatedApp.activate(userSync);
        String myDocs = app.getString(StringResourceIds.my_docs);
        assertFalse("listed without a user id", texts(openDocsFromLauncher()).contains(myDocs));

        // What the docs service's answer leaves (DocStoreWebserviceImpl).
        app.getDaoService().getUserProfileDao().insertKey("docs.webservice.user.id", "42");
        assertTrue("not listed with policy and user id", texts(openDocsFromLauncher()).contains(myDocs));

        ConfigManager.getInstance(false).config = new MaaS360DocsAppConfig();
        assertFalse("listed without the policy", texts(openDocsFromLauncher()).contains(myDocs));
    }

    /**
     * A change in the database reloads the list while an older load may still be running: the older,
     * which read the database before the change, hands the screen nothing (finishing last, it would
     * leave a stale list until the next change).
     */
    @Test
    public void aReloadSupersedesTheLoadStillRunning() throws Exception {
        activatedApp.activate();
        DocsActivity docs = openDocsFromLauncher();
        DocsFragment list = (DocsFragment) docs.getFragmentManager().findFragmentById(ViewIds.docsDetails);
        list.loadData(0);
        DocsDataLoadTask older = list.dataLoadTask;
        older.get(); // it has read the database; its list waits for the main thread
        docs.onDataChanged(DocsSource.LOCAL_DOCS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the older load's list is shown", older.isCancelled());
    }

    /**
     * A screen of the browser opened before activation goes to the internal launcher, carrying
     * itself; once the app is activated, that launcher opens it.
     */
    @Test
    public void docsOpenedBeforeActivationOpensAfterIt() throws Exception {
        Intent target = new Intent(RuntimeEnvironment.getApplication(), DocsActivity.class);
        DocsActivity early = Robolectric.buildActivity(DocsActivity.class, target).create().get();
        assertTrue(early.isFinishing());
        Intent redirect = shadowOf(early).getNextStartedActivity();
        assertEquals(InternalDocsLauncherActivity.class.getName(), redirect.getComponent().getClassName());
        assertEquals("ACTIVATE_AND_LAUNCH", redirect.getAction());

        InternalDocsLauncherActivity launcher = Robolectric.buildActivity(InternalDocsLauncherActivity.class, redirect).setup().get();
        DocsLauncherActivityTest.awaitDisplayedChild(launcher, 2); // the agent stand-in refuses
        assertNull(shadowOf(launcher).getNextStartedActivity());

        activatedApp.activate();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("activation did not open the screen", opened);
        assertEquals(DocsActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * A document saved to Local documents by the app's save screen (where a file shared into the
     * app ends) is listed when the browser opens Local documents from the sources list.
     */
    @Test
    public void savedDocumentIsListedInLocalDocuments() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        // Local documents outlive a test in the same JVM: a name of its own keeps the listing unambiguous.
        String name = "minutes-" + System.nanoTime() + ".txt";
        File shared = new File(app.getCacheDir(), name);
        Files.write(shared.toPath(), "minutes of the meeting".getBytes(StandardCharsets.UTF_8));
        Intent save = new Intent(app, SaveDocActivity.class)
                .putParcelableArrayListExtra("EXTRA_DOCUMENT_URI", new ArrayList<Uri>(Collections.singletonList(Uri.fromFile(shared))))
                .putExtra("EXTRA_DEST_SOURCE", DocsSource.LOCAL_DOCS.toString())
                .putExtra("EXTRA_DEST_PARENT_ID", "0").putExtra("EXTRA_ROOT_PARENT_ID", "0")
                .putExtra("EXTRA_PARENT_ITEM_TYPE", ItemType.SOURCE.ordinal());
        SaveDocActivity saving = Robolectric.buildActivity(SaveDocActivity.class, save).setup().get();
        for (int i = 0; i < 1000 && !saving.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the save did not finish", saving.isFinishing());

        DocsActivity docs = openDocsFromLauncher();
        clickable(find(docs.getWindow().getDecorView(), docs.getString(StringResourceIds.local_docs))).performClick();
        for (int i = 0; i < 1000 && !texts(docs).contains(name); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(texts(docs).toString(), texts(docs).contains(name));
    }

    /**
     * A tap on a document in Local documents opens it: the browser hands the view action, with the
     * document's type, to the viewer chain, which hands a viewer app the decrypted text.
     */
    @Test
    public void tappedDocumentOpensDecryptedInAViewer() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        String name = "notes-" + System.nanoTime() + ".txt";
        DocsActivity docs = FileItemOperationDialogActivityTest.browseLocalDocsWith(app, name);
        clickable(find(docs.getWindow().getDecorView(), name)).performClick();
        Intent view = shadowOf(docs).getNextStartedActivity();
        assertNotNull("the tap opened nothing", view);
        assertEquals("text/plain", view.getType());
        assertEquals(MaaS360DocumentViewerDelegatorActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        // A text viewer in the company's mail app, which a restricted document may be opened in.
        String pim = AppPackageHelper.getPimPackage(SdkManager.getInstance().getMaaS360PackageName());
        ComponentName viewer = new ComponentName(pim, pim + ".TextViewer");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer).exported = true;
        IntentFilter text = new IntentFilter(Intent.ACTION_VIEW);
        text.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, text);
        DocsAddNewTest.forgetFileProviderRoots(); // the viewer gets the decrypted copy through it
        // The chain copies the document's decrypted content from the docs file provider's pipe, which
        // Robolectric makes a file that doesn't block its reader: the chain reads it once the
        // provider's copier has written it.
        Uri decrypted = view.getParcelableExtra("decryptedContentUri");
        InputStream pipe = new ParcelFileDescriptor.AutoCloseInputStream(app.getContentResolver().openFileDescriptor(decrypted, "r"));
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof DocsFileProvider.AsyncStreamCopier) {
                t.join(10000);
            }
        }
        shadowOf(app.getContentResolver()).registerInputStream(decrypted, pipe);
        Activity delegator = Robolectric.buildActivity(MaaS360DocumentViewerDelegatorActivity.class, view).setup().get();
        AcceptSharedExternalFilesActivityTest.await("the viewer not opened", () -> shadowOf(delegator).peekNextStartedActivity() != null
                && viewer.equals(shadowOf(delegator).peekNextStartedActivity().getComponent()));
        Intent opened = shadowOf(delegator).getNextStartedActivity();
        try (InputStream in = app.getContentResolver().openInputStream(opened.getData())) {
            assertEquals("text of " + name, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        DocsSourceFactory.createSourceHandler(app, DocsSource.LOCAL_DOCS).deleteDocument(
                FileItemOperationDialogActivityTest.stored(app).get(FileItemOperationDialogActivityTest.storedNames(app).indexOf(name)));
    }

    /**
     * The agent tells the listener the app registered that the device is no longer enrolled while
     * the browser is in front: the app shows its blocking screen and the "Activation failed." toast.
     */
    @Test
    public void activationFailedForGoodShowsBlockingScreenAndToast() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        // The app registers its lifecycle callbacks once a process; each test here has an
        // Application of its own, so this test's takes them too.
        if (AppPackageHelper.lifecycleCallbacks != null) {
            app.unregisterActivityLifecycleCallbacks(AppPackageHelper.lifecycleCallbacks);
            app.registerActivityLifecycleCallbacks(AppPackageHelper.lifecycleCallbacks);
        }
        openDocsFromLauncher();

        SdkManager.listener.onActivationFailed(ActivationState.MAAS_NOT_ENROLLED, "MAAS_NOT_ENROLLED");
        shadowOf(Looper.getMainLooper()).idle();

        Intent blocking = null;
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            blocking = BlockingActivity.class.getName().equals(started.getComponent().getClassName()) ? started : blocking;
        }
        assertNotNull("no blocking screen", blocking);
        assertEquals(app.getString(StringResourceIds.activation_failed), ShadowToast.getTextOfLatestToast());
        // The browser leaves the front with this test.
        AppPackageHelper.setForeground(true);
    }

    /** The shown view with that text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view, or its nearest parent, that takes the click (a list row). */
    public static View clickable(View view) {
        assertNotNull("not shown", view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The launcher intent, as the home screen sends it; returns the screen the launcher opened. */
    public static DocsActivity openDocsFromLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        DocsLauncherActivity launcher = Robolectric.buildActivity(DocsLauncherActivity.class, launch).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
        assertNotNull("the activated launcher started no screen", started);
        assertEquals(DocsActivity.class.getName(), started.intent.getComponent().getClassName());

        DocsActivity docs = Robolectric.buildActivity(DocsActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("DocsActivity went back to the launcher", docs.isFinishing());
        // Each reload supersedes the one before: the sources are listed once the latest load is handed over.
        DocsFragment list = (DocsFragment) docs.getFragmentManager().findFragmentById(ViewIds.docsDetails);
        AcceptSharedExternalFilesActivityTest.await("the sources were not listed",
                () -> list.dataLoadTask == null || list.dataLoadTask.getStatus() == AsyncTask.Status.FINISHED);
        return docs;
    }

    /** The docs screen the screen started for a share (the notification permission's screen may come first). */
    public static Intent startedDocsScreen(Activity from) {
        Intent opened = shadowOf(from).getNextStartedActivity();
        while (opened != null && !DocsActivity.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("the share not opened", opened);
        return opened;
    }

    /** The texts the screen shows. */
    static List<String> texts(DocsActivity docs) {
        return texts(docs.getWindow().getDecorView(), new ArrayList<String>());
    }

    static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.isShown()) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
