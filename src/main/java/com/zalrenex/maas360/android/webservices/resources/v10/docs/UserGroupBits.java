package com.zalrenex.maas360.android.webservices.resources.v10.docs;

import com.zalrenex.maas360.android.webservices.annotations.ImplicitValue;

/**
 * One "userGroupBits" element of a share's access parameters (XML form); its text is the bit.
 */
@ImplicitValue("value")
public class UserGroupBits {

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
