/*
 * Reads a list-items response straight off the pull parser. It walks a fixed nesting of wrapper
 * elements, turns each row element's attributes into an SpListItem and keeps the paging token from
 * the element that holds the rows. parse must start on the outermost start tag and leaves the
 * parser on that element's end tag. mergeAndReturnFinalList combines the rows of successive pages.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.lists;

import com.zalrenex.maas360.android.control.sharepoint.soapservice.impls.ParseableKeyValueNode;
import com.zalrenex.maas360.android.control.sharepoint.soapservice.stubs.SpListItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.Logger3;

/*
 * Custom parser for the GetListItems response that returns the list items
 * rather than the soap structure.
 */
public class GetListItemsResponse {
	private String listItemCollectionPositionNext;
	private List<SpListItem> listItemsRows = new ArrayList<SpListItem>();
	private static final String PAGINATION_ATTRIBUTE_NAME = "ListItemCollectionPositionNext";
	
	private static final String TAG = "GetListItemsResponse";

	/**
	 * Appends new rows that result does not already contain, creating result only when it is null
	 * and there are new rows. For example, [A, B] plus [B, C] gives [A, B, C]. Null or empty new
	 * rows return result unchanged, which may be null.
	 */
	public static List<SpListItem> mergeAndReturnFinalList(
			List<SpListItem> listItemRows, List<SpListItem> result) {
		if (listItemRows != null && !listItemRows.isEmpty()) {
			Logger3.debug(TAG, "No of new elements : " + listItemRows.size());
			if (result == null) {
				result = new ArrayList<SpListItem>();
			}
			Logger3.debug(TAG, "No of existing elements : " + result.size());
			for (SpListItem item : listItemRows) {
				if (!result.contains(item)) {
					result.add(item);
				}
			}
		}
		return result;
	}

	/**
	 * This helper moves first and then demands an end tag, whereas nextStartTagfor checks first
	 * and then moves.
	 */
	private void nextEndTagfor(XmlPullParser xpp, String name)
			throws IOException, XmlPullParserException {
		xpp.nextTag();
		if(xpp.getEventType() != XmlPullParser.END_TAG){
			throw new XmlPullParserException("Expecting a END TAG for "+name);
		}
	}

	private void nextStartTagfor(XmlPullParser xpp, String name)
			throws IOException, XmlPullParserException {
		if (xpp.getEventType() != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("Expecting a STRAT TAG for "+name);
		}
		xpp.nextTag();
	}

	/**
	 * @return the listItemCollectionPositionNext
	 */
	public String getListItemCollectionPositionNext() {
		return listItemCollectionPositionNext;
	}

	/**
	 * @return the listItemsRows
	 */
	public List<SpListItem> getListItemsRows() {
		return listItemsRows;
	}

	public void parse(XmlPullParser xpp) throws IOException,
			XmlPullParserException {
		nextStartTagfor(xpp, "GetListItemsResponse");
		nextStartTagfor(xpp, "GetListItemsResult");
		// After this third step the parser is on the first child of listitems, so the attributes
		// read next, paging token included, come from that child.
		nextStartTagfor(xpp, "listitems");
		
		int numerOfAttributes = xpp.getAttributeCount();

		if (numerOfAttributes > 0) {
			for (int i = 0; i < numerOfAttributes; i++) {
				String name = xpp.getAttributeName(i);
				if (PAGINATION_ATTRIBUTE_NAME.equals(name)) {
					this.listItemCollectionPositionNext = xpp
							.getAttributeValue(i);
				}
			}
		}
		
		nextStartTagfor(xpp, "rs:data");

		// Each row is an empty element. One nextTag skips its end and the next lands on the
		// following row or on the container's end, which ends the loop, so an empty container
		// gives no rows.
		while (xpp.getEventType() == XmlPullParser.START_TAG) {
			ParseableKeyValueNode st = new ParseableKeyValueNode();
			st.parse(xpp);
			xpp.nextTag();//skipping the empty end tag. 
			SpListItem spListItem = new SpListItem();
			spListItem.pojofy(st);
			listItemsRows.add(spListItem);
			xpp.nextTag();
		}

		// Starting from the row container's end tag, these three checked steps reach the ends of
		// listitems, the result and the response.
		nextEndTagfor(xpp, "listitems");
		nextEndTagfor(xpp, "GetListItemsResult");
		nextEndTagfor(xpp, "GetListItemsResponse");
	}

	@Override
	public String toString() {
		return "GetListItemsResponse [listItemsRows=" + listItemsRows + "]";
	}
}
