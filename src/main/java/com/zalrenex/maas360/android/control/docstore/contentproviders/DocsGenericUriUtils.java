package com.zalrenex.maas360.android.control.docstore.contentproviders;

import android.content.Context;
import android.net.Uri;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.dbhelpers.DocsSourcesDBHelper;
import com.zalrenex.maas360.android.control.docstore.factories.DocsDBHelperFactory;
import com.zalrenex.maas360.android.control.docstore.interfaces.IDocsDBHelper;
import com.zalrenex.maas360.android.control.docstore.models.IDocsDBItem;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.List;

/**
 * Generic utility functions for generating and resolving document Uris.
 */
public class DocsGenericUriUtils {
	/**
	 * Constant for logging.
	 */
	private static final String LOG_TAG = DocsGenericUriUtils.class
			.getSimpleName();

	/**
	 * 
	 * Method to generate unique URI from IDocsDBItem.
	 * 
	 * Format of URI
	 * content://com.zalrenex.genericdocsauthority/{source}/{type}/{itemId
	 * }/{root
	 * Id}
	 * 
	 * @param docsDBItem
	 *            IDocsDBItem from which the Uri needs to be generated
	 * @return Uri corresponding to the iDocsDBItem which was passed.
	 */
	public static Uri generateUniqueUri(final IDocsDBItem docsDBItem) {
		final String contentProviderN = "content://";
		return Uri.parse(contentProviderN + "com.zalrenex."
				+ "genericdocsauthority" + "/"
				+ docsDBItem.getSource().ordinal() + "/"
				+ docsDBItem.getType().ordinal() + "/"
				+ docsDBItem.getItemId() + "/" + docsDBItem.getRootParentId());
	}

	/**
	 * Gets the item details corresponding to uri.
	 * 
	 * @param context
	 *            The application context
	 * @param requestedItemUri
	 *            The Generic Uri for the item
	 * @return IDocsDBItem for the uri, or null if it could not be resolved.
	 */
	public static IDocsDBItem getDocumentFromUri(
			final Context context, final Uri requestedItemUri) {
		IDocsDBItem docsDBItem = null;
		try {
			List<String> segments = requestedItemUri.getPathSegments();
			// Segments 0 and 1 are indexes into the enum values(). A non-numeric or out-of-range
			// segment throws and is caught below.
			DocsConstants.Source source = DocsConstants.Source.values()[Integer
					.valueOf(segments.get(0))];
			DOCUMENT_TYPE type = DOCUMENT_TYPE
					.values()[Integer.valueOf(segments.get(1))];
			String itemId = segments.get(2);
			String rootParentId = segments.get(3);

			// Sources and root sites are looked up by string id in the sources table. Other types
			// go to the source's helper, which needs a numeric item id.
			if (type == DOCUMENT_TYPE.SOURCE) {
				DocsSourcesDBHelper docsDBHelper = new DocsSourcesDBHelper(
						context);
				docsDBItem = docsDBHelper.getSourceDetails(itemId, source);
			} else if (type == DOCUMENT_TYPE.ROOT_SITE) {
				DocsSourcesDBHelper docsDBHelper = new DocsSourcesDBHelper(
						context);
				docsDBItem = docsDBHelper.getRootSiteDetails(itemId, source);
			} else {
				IDocsDBHelper authorityDBHelper = DocsDBHelperFactory
						.getHelper(context, source);
				docsDBItem = authorityDBHelper
						.getItemDetailsByItemId(Long.parseLong(itemId), type,
								rootParentId);
			}
		} catch (Exception e) {
			// Any failure, such as fewer than four segments, a bad number or a helper error, is
			// logged and returns null.
			Maas360Logger.e(LOG_TAG, "Error when parsing uri "
					+ requestedItemUri, e);
			docsDBItem = null;
		}
		return docsDBItem;
	}
}
