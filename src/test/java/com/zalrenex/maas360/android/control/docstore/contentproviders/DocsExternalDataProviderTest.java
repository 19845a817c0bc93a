package com.zalrenex.maas360.android.control.docstore.contentproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.DocsSource;

import java.io.File;
import java.io.FileNotFoundException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;

import unnamed.DocsDBItem;
import unnamed.EncryptionUtils;
import unnamed.LocalDocsProvider;
import unnamed.LocalDocsRepository;

/**
 * The provider other apps read a document through (the URI the app hands them): before
 * activation it answers nothing; after it an app that is no companion app is refused, unless it
 * authenticated with the docs app less than 30 minutes ago.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsExternalDataProviderTest {

    private static final String OTHER_APP = "com.example.reader";
    private static final int OTHER_UID = 10123;

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    @Test
    public void otherAppReadsOnlyAfterActivationAndARecentAuthentication() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.zalrenex.maas360.android.docstore.contentproviders.docsfirstpartyfileprovider";
        info.exported = true;
        Robolectric.buildContentProvider(DocsExternalDataProvider.class).create(info);
        Uri before = Uri.parse("content://" + info.authority + "/" + DocsSource.LOCAL_DOCS.ordinal() + "/1.txt");
        try (Cursor c = resolver.query(before, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        try {
            resolver.openInputStream(before);
            fail("opened before activation");
        } catch (FileNotFoundException expected) {
        }

        activatedApp.activate();
        ProviderInfo local = new ProviderInfo();
        local.authority = "com.zalrenex.maas360.android.control.docstore.localdocs.provider";
        Robolectric.buildContentProvider(LocalDocsContentProvider.class).create(local);
        // A local document, stored as the attachment save stores one.
        File file = new File(app.getFilesDir(), "notes.txt");
        EncryptionUtils.createEncryptedFile(file.getAbsolutePath(),
                EncryptionUtils.getEncryptionState(DocsSource.LOCAL_DOCS), EncryptionUtils.newEncryptionInfo());
        Bundle bundle = new Bundle();
        bundle.putString("MAAS_FILE_PATH", file.getAbsolutePath());
        bundle.putString("FILE_NAME", "notes.txt");
        bundle.putString("PARENT_ID", "0");
        DocsDBItem doc = new LocalDocsRepository(app).getFileById(new LocalDocsProvider(app).addNewFile(bundle));
        Uri uri = DocsExternalDataProvider.buildDocumentUri(doc);

        ShadowBinder.setCallingUid(OTHER_UID);
        shadowOf(app.getPackageManager()).setNameForUid(OTHER_UID, OTHER_APP);
        assertRefused(resolver, uri);

        // When the app authenticated with docs (the user profile store keeps it per package).
        MaaS360DocsApplication.getInstance().getDaoService().getUserProfileDao()
                .insertLongValue("LAST_AUTH_TIME_" + OTHER_APP, System.currentTimeMillis() - 60 * 1000);
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("notes.txt", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals("the padding counted", 0, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }

        MaaS360DocsApplication.getInstance().getDaoService().getUserProfileDao()
                .insertLongValue("LAST_AUTH_TIME_" + OTHER_APP, System.currentTimeMillis() - 31 * 60 * 1000);
        assertRefused(resolver, uri);
    }

    private static void assertRefused(ContentResolver resolver, Uri uri) {
        try {
            resolver.query(uri, null, null, null, null);
            fail("an app that is no companion app read " + uri);
        } catch (UnsupportedOperationException expected) {
        }
    }
}
