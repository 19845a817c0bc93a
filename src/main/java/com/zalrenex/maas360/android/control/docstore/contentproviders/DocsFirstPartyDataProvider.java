/*
 * Serves local document copies to other apps through content Uris. Query, type and file requests
 * are passed to the parent file provider only when the app is activated and the calling package
 * passes the caller check. When the app is not activated, each entry point gives an empty answer
 * instead: an empty cursor, an empty type string, or a FileNotFoundException.
 */
package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.ParcelFileDescriptor;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.utilities.MaaS360AppUtils;
import com.zalrenex.maas360.util.Maas360Logger;
import com.zalrenex.maas360sdk.exception.MaaS360SDKNotActivatedException;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import java.io.FileNotFoundException;

import org.apache.commons.io.FilenameUtils;

/**
 * Content Provider used to fetch docs local copy to be used by other apps
 * 
 * 
 */

public class DocsFirstPartyDataProvider extends DocsFileProvider {

	/**
	 * Constant for logging
	 */
	private static final String LOG_TAG = DocsFirstPartyDataProvider.class
			.getSimpleName();

	/**
	 * Builds authority/sourceOrdinal/localId.extension; for example, source ordinal 2, local id 15
	 * and a path ending in .pdf give .../2/15.pdf. A path without an extension leaves a trailing
	 * dot. Reordering the source enum changes the Uris this produces.
	 */
	public static Uri getUri(IDocsDBItem docsDBItem) {
		final String uri = "content://com.zalrenex.maas360.android.docstore.contentproviders.docsfirstpartyfileprovider/"
				+ docsDBItem.getSource().ordinal()
				+ "/"
				+ docsDBItem.getLocalId()
				+ "."
				+ FilenameUtils.getExtension(docsDBItem.getFilePath());
		return Uri.parse(uri);
	}

	@Override
	public Cursor query(final Uri uri, final String[] projection,
			final String selection, final String[] selectionArgs,
			final String sortOrder) {
		Cursor cursor;
		boolean activated = MaaS360DocsApplication.getApplication()
				.isActivated();
		if (activated) {
			// The caller check runs before delegating and throws UnsupportedOperationException, so
			// a rejected caller never reaches the parent query.
			validateCaller();
			cursor = super.query(uri, projection, selection, selectionArgs,
					sortOrder);
		} else {
			Maas360Logger.i(LOG_TAG, "App is not activated");
			// MatrixCursor reads the length of its column array, so a null projection is replaced
			// by an empty array.
			cursor = new MatrixCursor(projection != null ? projection : new String[0]);
		}
		return cursor;
	}

	@Override
	public String getType(final Uri uri) {
		String type;
		boolean activated = MaaS360DocsApplication.getApplication()
				.isActivated();
		if (activated) {
			validateCaller();
			type = super.getType(uri);
		} else {
			Maas360Logger.i(LOG_TAG, "App is not activated");
			type = "";
		}
		return type;
	}

	@Override
	public ParcelFileDescriptor openFile(final Uri uri, final String mode)
			throws FileNotFoundException {
		ParcelFileDescriptor file;
		boolean activated = MaaS360DocsApplication.getApplication()
				.isActivated();
		if (activated) {
			validateCaller();
			file = super.openFile(uri, mode);
		} else {
			Maas360Logger.i(LOG_TAG, "App is not activated");
			// A missing file is reported through FileNotFoundException, the exception openFile
			// declares, rather than by returning a null descriptor.
			throw new FileNotFoundException("App is not activated");
		}
		return file;
	}

	/**
	 * Validate if caller is an internal app or not
	 * 
	 * @throws UnsupportedOperationException
	 */
	private void validateCaller() throws UnsupportedOperationException {
		// The caller's package name is looked up from the Binder calling uid, which identifies the
		// other process only while an incoming IPC call is being handled.
		String appNameFromCaller = getContext().getPackageManager()
				.getNameForUid(Binder.getCallingUid());
		String maas360AppName = null;
		// If the SDK reports it is not activated, the package name stays null and is passed as
		// null to the internal-app check.
		try {
			maas360AppName = MaaS360SDK.getContext().getMaaS360PackageName();
		} catch (MaaS360SDKNotActivatedException e) {

		}
		// Both conditions must hold: the caller must be recognised as internal against that
		// package name, and it must also be a valid package on the device.
		if (!(MaaS360AppUtils.isInternalMaaS360App(appNameFromCaller,
				maas360AppName) && MaaS360AppUtils.isPackageValid(getContext()
				.getApplicationContext(), appNameFromCaller))) {
			throw new UnsupportedOperationException("Unsupported operation");
		}
	}
}
