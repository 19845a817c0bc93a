package com.zalrenex.maas360.android.control.docstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppCleaner;

/**
 * The wipe on deactivation removes the app's databases, stored documents, caches and preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class AppCleanerTest {

    @Test
    public void wipeRemovesDatabasesDocumentsAndPreferences() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = context.openOrCreateDatabase("MaaS_DocStore.db", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE t (a TEXT)");
        db.close();
        File docs = new File(context.getFilesDir(), "box/1700000000000");
        assertTrue(docs.mkdirs());
        FileOutputStream out = new FileOutputStream(new File(docs, "1700000000000.pdf"));
        out.write(new byte[] {1, 2, 3});
        out.close();
        context.getSharedPreferences("docs", Context.MODE_PRIVATE).edit().putBoolean("x", true).commit();

        AppCleaner.clearAll(context);

        assertEquals(0, context.databaseList().length);
        assertFalse(new File(context.getFilesDir(), "box").exists());
        assertFalse(new File(context.getApplicationInfo().dataDir, "shared_prefs/docs.xml").exists());
    }
}
