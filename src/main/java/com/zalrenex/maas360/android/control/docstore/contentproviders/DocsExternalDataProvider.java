/*
 * Adds activation and caller checks on top of the inherited document provider for packages outside
 * this app. getType, openFile and query each first require the app to be activated, then call
 * checkAccess, and only then delegate to the parent. When the app is not activated they return an
 * empty type, throw FileNotFoundException or return an empty cursor with the requested columns.
 * attachInfo sets skipSecurityChecks before the parent's attachInfo runs, so the parent's export
 * and grant checks are not applied here.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;

import java.io.FileNotFoundException;

import unnamed.AppPackageHelper;
import unnamed.ConfigException;
import unnamed.DocsDBItem;
import unnamed.DocsUtils;
import unnamed.Logger3;
import unnamed.SdkManager;

/**
 * Class which extends the DocsFileProvider and provides a restrictive set of access controls
 * to enable for external packages
 */
public class DocsExternalDataProvider extends DocsFileProvider {

  public static final String TAG = "DocsExternalDataProvider";

  /**
   * Uses the same path shape as the parent, /<source ordinal>/<local id>.<extension>, under the
   * first-party authority; source ordinal 2, local id 15 and extension "pdf" give ".../2/15.pdf".
   */
  public static Uri buildDocumentUri(DocsDBItem doc) {
    return Uri.parse("content://com.zalrenex.maas360.android.docstore.contentproviders.docsfirstpartyfileprovider/"
        + doc.getSource().ordinal() + "/" + doc.getLocalId() + "." + DocsUtils.getFileExtension(
        doc.getFilePath()));
  }

  @Override
  public void attachInfo(Context context, ProviderInfo info) {
    skipSecurityChecks = true;
    super.attachInfo(context, info);
  }

  @Override
  public String getType(Uri uri) {
    if (MaaS360DocsApplication.getInstance().isActivated()) {
      checkAccess();
      return super.getType(uri);
    } else {
      Logger3.logInfo(TAG, "App is not activated");
      return "";
    }
  }

  /**
   * Returning normally allows the call, and throwing UnsupportedOperationException refuses it. An
   * untrusted package is allowed only when getLastAuthTime returns something other than the
   * excluded value and that time lies less than 1800000 ms back. For example, an auth 600000 ms
   * ago passes and one 2000000 ms ago is refused.
   */
  public final void checkAccess() {
    String callingPackage = AppPackageHelper.getCallingPackageName(getContext());
    String maaS360Package = SdkManager.getInstance().getMaaS360PackageName();
    boolean isSystemPackage =
        AppPackageHelper.isTrustedPackage(callingPackage, maaS360Package);
    if (!isSystemPackage) {
      long previousAuthTime = MaaS360DocsApplication.getInstance().getDaoService().getAuthTimeDao()
          .getLastAuthTime(callingPackage);
      // A recent authentication (within 30 minutes) grants access
      if ((-1111111111L != previousAuthTime) && ((System.currentTimeMillis() - previousAuthTime) < 1800000L)) {
        Logger3.logInfo(TAG, "last auth time " + previousAuthTime + " current time " + System.currentTimeMillis());
        return;
      }
    }
    // Reached by trusted callers and by untrusted ones without a recent authentication. Only a
    // trusted package that is also installed gets through, so every untrusted caller reaching this
    // line is refused.
    if (!(isSystemPackage && AppPackageHelper.isPackageInstalled(
        getContext().getApplicationContext(), callingPackage))) {
      throw new UnsupportedOperationException("Unsupported operation");
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    if (MaaS360DocsApplication.getInstance().isActivated()) {
      checkAccess();
      return super.openFile(uri, mode);
    } else {
      Logger3.logInfo(TAG, "App is not activated");
      throw new FileNotFoundException("App is not activated");
    }
  }

  @Override
  public Cursor query(Uri uri,
      String[] projection,
      String selection,
      String[] selectionArgs,
      String sortOrder) {
    if (MaaS360DocsApplication.getInstance().isActivated()) {
      checkAccess();
      return super.query(uri, projection, selection, selectionArgs, sortOrder);
    } else {
      Logger3.logInfo(TAG, "App is not activated");
      return new MatrixCursor(projection != null ? projection : new String[0]);
    }
  }
}
