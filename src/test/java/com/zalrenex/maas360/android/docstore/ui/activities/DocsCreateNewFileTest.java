package com.zalrenex.maas360.android.docstore.ui.activities;

import static com.zalrenex.maas360.android.docstore.ui.activities.AcceptSharedExternalFilesActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;
import com.zalrenex.maas360.android.utilities.MaaS360AppUtilsNative;

import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppPackageHelper;
import unnamed.DecryptingInputStream;
import unnamed.DocsDBItem;
import unnamed.DocsFileUtils;
import unnamed.DocsSourceFactory;
import unnamed.EncryptionUtils;
import unnamed.ItemType;
import unnamed.ResourceIds;
import unnamed.SdkManager;
import unnamed.ViewIds;

/**
 * Create new file in Local documents, from the browser's Add new and from the launcher's editor
 * shortcut: the name dialog with its type, and the new file is listed and holds the type's
 * template from the app's assets (stored encrypted).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsCreateNewFileTest {

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    private final MaaS360AppUtilsNative nativeUtils = AppPackageHelper.nativeUtils;

    @After
    public void reset() {
        AppPackageHelper.nativeUtils = nativeUtils;
    }

    @Test
    public void createNewFileFromAddNewListsTheFileHoldingTheTemplate() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        secureEditorInstalled(app);
        String id = Long.toString(System.nanoTime(), 36);
        DocsActivity docs = FileItemOperationDialogActivityTest.browseLocalDocsWith(app, "seed-" + id + ".txt");

        for (String ext : new String[] {"txt", "docx"}) {
            DocsAddNewTest.addNew(docs, docs.getString(ResourceIds.create_new_file));

            String file = name(docs, "Notes " + id, ext);
            await(file + " not listed", () -> DocsActivityTest.find(docs.getWindow().getDecorView(), file) != null);
            assertHoldsTemplate(app, file, ext);
        }
    }

    /** The launcher's editor shortcut: CreateNewFileActivity creates the file and opens it in the secure editor. */
    @Test
    public void editorLauncherCreatesTheFileAndOpensItInTheEditor() throws Exception {
        MaaS360DocsApplication app = activatedApp.activate();
        String editor = secureEditorInstalled(app);
        Intent shortcut = new Intent("com.zalrenex.maas360.android.docs.EDITOR_LAUNCHER").setClass(app, DocsLauncherActivity.class);
        Activity launcher = Robolectric.buildActivity(DocsLauncherActivity.class, shortcut).setup().get();
        Activity create = Robolectric.buildActivity(CreateNewFileActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();

        String file = name(create, "Sheet " + Long.toString(System.nanoTime(), 36), "xlsx");
        await("the editor was not opened", () -> create.isFinishing());
        Intent edit = shadowOf(create).getNextStartedActivity();
        assertEquals(editor, edit.getPackage());
        assertHoldsTemplate(app, file, "xlsx");
    }

    /** Names the new file and picks its type in the dialog the activity started, and returns the result to it. */
    private static String name(Activity activity, String name, String ext) throws Exception {
        ShadowActivity.IntentForResult naming = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("Create new file started nothing", naming);
        final Activity dialog = Robolectric.buildActivity(FileItemOperationDialogActivity.class, naming.intent).setup().get();
        ((EditText) dialog.findViewById(ViewIds.fileItemName)).setText(name);
        ((Spinner) dialog.findViewById(ViewIds.fileExtensionSpinner)).setSelection(DocsFileUtils.SUPPORTED_EXTENSIONS.indexOf(ext));
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(ViewIds.positiveFileItemOpButton).performClick();
        await("the name dialog did not close", () -> dialog.isFinishing());
        shadowOf(activity).receiveResult(naming.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        return name + "." + ext;
    }

    /** The file in Local documents' root decrypts to the type's template in the app's assets. */
    private static void assertHoldsTemplate(Context app, String file, String ext) throws Exception {
        byte[] template;
        try (InputStream in = app.getAssets().open(ext + "_template." + ext)) {
            template = in.readAllBytes();
        }
        assertTrue("empty " + ext + " template", template.length > 0 || "txt".equals(ext));
        for (DocsDBItem item : DocsSourceFactory.createSourceHandler(app, DocsSource.LOCAL_DOCS)
                .getChildItems("0", ItemType.SOURCE, null, 0, null, "0")) {
            if (file.equals(item.getName())) {
                try (InputStream in = new DecryptingInputStream(new FileInputStream(item.getFilePath()),
                        EncryptionUtils.getEncryptionInfo(DocsSource.LOCAL_DOCS, item.getFilePath()))) {
                    assertArrayEquals(file + " does not hold the template", template, in.readAllBytes());
                }
                return;
            }
        }
        throw new AssertionError(file + " not stored in Local documents");
    }

    /**
     * The secure editor is installed, as on a device with it: the signature check's native library
     * is not on a desktop JVM, so this one takes the installed package as signed.
     */
    private static String secureEditorInstalled(Context app) throws Exception {
        String editor = AppPackageHelper.getSecureEditorPackage(SdkManager.getInstance().getMaaS360PackageName());
        PackageInfo info = new PackageInfo();
        info.packageName = editor;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = editor;
        shadowOf(app.getPackageManager()).installPackage(info);
        AppPackageHelper.nativeUtils = new MaaS360AppUtilsNative() {
            @Override
            public boolean c(Context context, String packageName) {
                try {
                    return context.getPackageManager().getPackageInfo(packageName, 0) != null;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
        return editor;
    }
}
