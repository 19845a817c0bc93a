/*
 * Names the element whose end tag closes a collection during parsing.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice.impls;

public interface Collectable {

	public String getCollectionName();
}
