package com.zalrenex.maas360.android.control.docstore.contentproviders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import com.zalrenex.maas360.android.control.docstore.ActivatedApp;
import com.zalrenex.maas360.android.docstore.ui.activities.CreateEmptyFile;

import com.zalrenex.secure.EncryptionInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.DocsDBItem;
import unnamed.EncryptedOutputStream;
import unnamed.EncryptionUtils;

/**
 * The empty-file job other apps ask for (CreateEmptyFile) answers with a DocsFileProvider URI for
 * the new document; through that URI a resolver reads the document's bytes decrypted, and the
 * provider names the document and gives its decrypted size.
 * (Writes through the URI go through a pipe, which Robolectric makes a file that doesn't block
 * its reader: the provider's copier would end before the caller writes, so they aren't tried.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ActivatedApp.DocsApp.class)
public class DocsFileProviderTest {

    @Rule
    public final ActivatedApp activatedApp = new ActivatedApp();

    @Test
    public void createdDocumentGivesItsBytesNameAndSizeThroughItsUri() throws Exception {
        activatedApp.activate();
        Context app = RuntimeEnvironment.getApplication();
        provider(LocalDocsContentProvider.class, "com.zalrenex.maas360.android.control.docstore.localdocs.provider");
        provider(DocsFileProvider.class, "com.zalrenex.maas360.android.docstore.contentproviders.docsfileprovider");

        Intent request = new Intent(app, CreateEmptyFile.class)
                .putExtra("EXTRA_DISPLAY_NAME", "minutes")
                .putExtra("EXTRA_FILE_EXTENSION", "txt")
                .putExtra("EXTRA_DEST_SOURCE", "LOCAL_DOCS")
                .putExtra("EXTRA_DEST_PARENT_ID", "0")
                .putExtra("EXTRA_ROOT_PARENT_ID", "0");
        Activity screen = Robolectric.buildActivity(CreateEmptyFile.class, request).setup().get();
        for (int i = 0; i < 1000 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Uri uri = shadowOf(screen).getResultIntent().getData();
        assertNotNull(uri);

        // The document's content, stored as the app stores a document: encrypted with the key the
        // key store filed for it, the key filed anew after writing (as the provider's own writes do).
        byte[] text = "Minutes of the Tuesday meeting.".getBytes(StandardCharsets.UTF_8);
        DocsDBItem document = DocsFileProvider.resolveDocument(uri, app);
        EncryptionInfo key = EncryptionUtils.getEncryptionInfo(document.getSource(), document.getFilePath());
        try (OutputStream out = new EncryptedOutputStream(new FileOutputStream(document.getFilePath()), key)) {
            out.write(text);
        }
        EncryptionUtils.updateFileEncryption(document.getFilePath(),
                EncryptionUtils.getEncryptionState(document.getSource()), key);

        ContentResolver resolver = app.getContentResolver();
        InputStream in = resolver.openInputStream(uri);
        // Robolectric's pipe is a file that doesn't block its reader: wait, bounded, for the
        // provider's copier to finish writing before reading.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof DocsFileProvider.AsyncStreamCopier) {
                t.join(10000);
            }
        }
        assertEquals(new String(text, StandardCharsets.UTF_8), new String(readAll(in), StandardCharsets.UTF_8));

        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("minutes.txt", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(text.length, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    /** Builds the provider under its authority as the manifest declares it (not exported, per-URI grants). */
    static <T extends ContentProvider> T provider(Class<T> type, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.exported = false;
        info.grantUriPermissions = true;
        return Robolectric.buildContentProvider(type).create(info).get();
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
