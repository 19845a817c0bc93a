package com.zalrenex.maas360.android.control.docstore.sharepoint.contentprovider;

import java.util.HashMap;
import java.util.Map;

import unnamed.DocsProviderContracts;

public class SharepointCpUtils {

	/**
	 * Builds the projection map for the joined documents and list items tables, aliasing each
	 * table-qualified column with its table prefix.
	 *
	 * @return map of qualified column to aliased column.
	 */
	public static Map<String, String> columnMapForListItemAndDoc() {
		Map<String, String> projection = new HashMap<String, String>();


		for(int i=0;i< DocsProviderContracts.ListItemDocColumns.PROJECTION.length;i++) {
			String column = DocsProviderContracts.ListItemDocColumns.PROJECTION[i];

			// Each key is the table-qualified column and each value aliases it with the table
			// prefix, e.g. column "name" maps "spdocuments.name" to "spdocuments.name as
			// spdocuments_name", so the same column name in both tables stays distinct.
			projection.put("spdocuments." + column,"spdocuments." + column + " as " + SharepointCpUtils.joinColumnMapFor(
					"spdocuments",
					column
					));
		}

		// Same scheme for list item columns. The "splist_items" prefix keeps these keys apart from
		// the document keys above.
		for(int i=0;i< DocsProviderContracts.SpListItemColumns.PROJECTION.length;i++){
			projection.put("splist_items." + DocsProviderContracts.SpListItemColumns.PROJECTION[i],"splist_items." + DocsProviderContracts.SpListItemColumns.PROJECTION[i] + " as " + SharepointCpUtils.joinColumnMapFor(	"splist_items"	,
					DocsProviderContracts.SpListItemColumns.PROJECTION[i]));
		}
		return projection;
	}

	/**
	 * Joins table name and column key with an underscore.
	 *
	 * @param tableName
	 * @param columnKey
	 *
	 * @return String to be used in search colum mapping.
	 */
	public static String joinColumnMapFor(final String tableName, final String columnKey) {
		final String preCode = tableName + "_";

		return preCode + columnKey;
	}

	/**
	 * Replace %query% string to any leading or trailing wild character and return complete string.
	 *
	 * @param query
	 *            %query% string
	 * @param isQueryStartWithWild
	 *            is wild character required at start.
	 * @param isQueryEndsWithWild
	 *            is wild character required at end.
	 * @return Complete query string to be used in query.
	 */
	public static String wildify(String query, final boolean isQueryStartWithWild,
								 final boolean isQueryEndsWithWild) {

		// The first and last characters are kept as the enclosing symbols and "%" goes just inside
		// them, e.g. "'abc'" with both flags gives "'%abc%'". A query shorter than two characters
		// makes substring throw.
		String queryWithoutFirstSymbol = query.substring(1, query.length() - 1);
		if (isQueryStartWithWild && isQueryEndsWithWild) {
			query = query.substring(0, 1) + "%" + queryWithoutFirstSymbol + "%"
					+ query.substring(query.length() - 1, query.length());
		} else if (isQueryStartWithWild && isQueryEndsWithWild == false) {
			query = query.substring(0, 1) + "%" + queryWithoutFirstSymbol
					+ query.substring(query.length() - 1, query.length());

		} else if (isQueryStartWithWild == false && isQueryEndsWithWild) {
			query = query.substring(0, 1) + queryWithoutFirstSymbol + "%"
					+ query.substring(query.length() - 1, query.length());

		} else if (isQueryStartWithWild || isQueryEndsWithWild) {
			query = null;
		}
		// With both flags false the query is returned unchanged.
		return query;
	}

}
