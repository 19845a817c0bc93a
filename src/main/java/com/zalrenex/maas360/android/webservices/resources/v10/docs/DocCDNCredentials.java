package com.zalrenex.maas360.android.webservices.resources.v10.docs;

/**
 * The credentials for the corporate media CDN, as the user info response carries them (JSON
 * "name" and "password"; the password is encrypted).
 */
public class DocCDNCredentials {

	private String name;

	private String password;

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}
}
