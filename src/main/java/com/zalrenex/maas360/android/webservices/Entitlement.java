/*
 * Exposes an item's name, its ns value and whether it is enabled.
 */
package com.zalrenex.maas360.android.webservices;

public interface Entitlement {
	
	public String getName();

	public String getNs();
	
	public boolean isEnabled();
}
