/*
 * Variant of DocsFileProvider under a raw authority that reads the stored file directly.
 * openForRead returns a read-only descriptor on the file with no decrypting pipe, and getFileSize
 * reports the stored length without removing padding. Writes, query and type lookup are inherited
 * unchanged.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import unnamed.DocsDBItem;
import unnamed.DocsUtils;
import unnamed.Logger3;

public class DocsRawFileProvider extends DocsFileProvider {

  public static final String TAG = "DocsRawFileProvider";

  public static Uri buildDocumentUri(DocsDBItem doc) {
    return Uri.parse("content://com.zalrenex.maas360.android.docstore.contentproviders.docsfileprovider.raw/"
        + doc.getSource().ordinal() + "/" + doc.getLocalId() + "." + DocsUtils.getFileExtension(
        doc.getFilePath()));
  }

  @Override
  public long getFileSize(Uri uri, DocsDBItem doc) {
    // Expects a non-null document, unlike the parent's version.
    File file = new File(doc.getFilePath());
    return file.length();
  }

  @Override
  public ParcelFileDescriptor openForRead(Uri uri) throws FileNotFoundException {
    try {
      DocsDBItem document = getDocument(uri);
      // A missing document, a missing file or any exception during lookup all end in the
      // FileNotFoundException below.
      if (document != null && new File(document.getFilePath()).exists()) {
        return ParcelFileDescriptor.open(new File(document.getFilePath()),
            ParcelFileDescriptor.MODE_READ_ONLY);
      }
    } catch (Exception e) {
      Logger3.logError(TAG, e, "Could not find document corresponding to URI " + uri);
    }
    throw new FileNotFoundException("Could not find document corresponding to URI " + uri);
  }

}
