/*
 * Keeps one branded shortcut icon as a static Bitmap, decoded from a PNG under the app's files
 * directory in "Brandable". getBrandedDocsBitmap serves the cached bitmap and, while the cache is
 * empty, decodes the file through updateDocsBitmap. updateDocsBrandedIcon copies a fresh icon from
 * a content provider into that file and then decodes it. deleteBrandedIcon clears the cache and
 * removes the file.
 */
package com.zalrenex.maas360.android.control.docstore.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.util.Maas360Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class BrandingUtils {

    private static final String LOG_TAG = BrandingUtils.class.getSimpleName();

    private static Bitmap brandedDocsIcon;

    private static MaaS360DocsApplication application = MaaS360DocsApplication.getApplication();

    public static Bitmap getBrandedDocsBitmap(){
        if(brandedDocsIcon != null){
            return brandedDocsIcon;
        }
        // When the file is missing or cannot be decoded the cache stays null, so the caller gets
        // null and the next call reads the disk again.
        updateDocsBitmap();
        return brandedDocsIcon;
    }

    public static void updateDocsBitmap(){
        final File brandedIcon = new File(application.getFilesDir() + "/Brandable/", "brandedAndroidDocsShortcutIcon.png");
        if (brandedIcon.exists()){
           brandedDocsIcon = BitmapFactory.decodeFile(brandedIcon.getAbsolutePath());
        }
    }

    /**
     * Update Branding for MaaS360 Docs
     */
    public static void updateDocsBrandedIcon(){
        Maas360Logger.i(LOG_TAG, "Updating Docs Branded Icon from MaaS app");
        // Clearing the cache first means that if the copy below fails, the next
        // getBrandedDocsBitmap call decodes whatever file is already on disk.
        brandedDocsIcon = null; // Delete the old Bitmap
        final Uri uri = Uri.parse("content://com.zalrenex.maas360.android.control.dao.provider.firstpartyappdataprovider/brandable_bitmap/brandedAndroidDocsShortcutIcon");
        String brandingDirectory = application.getFilesDir() + "/Brandable/";
        File brandableDir = new File(brandingDirectory);
        // The directory has to exist before FileOutputStream can create the file in it; the result
        // of mkdirs is not checked, so a failure shows up as an exception in the try block.
        brandableDir.mkdirs();

        InputStream is = null;
        OutputStream os = null;
        try {
            is = application.getContentResolver().openInputStream(uri);
            os = new FileOutputStream(new File(brandableDir, "brandedAndroidDocsShortcutIcon.png"));
            IOUtils.copy(is, os);
        }catch (Exception e){
            Maas360Logger.e(LOG_TAG, "Exception when copying brandedIcon ", e);
            // Returning here skips the decode; the finally block still runs, and closeQuietly
            // accepts a null stream if opening failed.
            return;
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(os);
        }
        // This runs only after the finally block has closed the output stream, so the whole copied
        // file is on disk before it is decoded.
        updateDocsBitmap();
    }

    public static void deleteBrandedIcon(){
        Maas360Logger.i(LOG_TAG, "Deleting Docs Branded Icon");
        brandedDocsIcon = null; // Delete the old Bitmap
        final File brandedIcon = new File(application.getFilesDir() + "/Brandable/", "brandedAndroidDocsShortcutIcon.png");
        brandedIcon.delete();
    }
}
