/*
 * Pairs integer connection type codes with IUploadConnection classes, as a code-to-connection
 * lookup and a class-to-code lookup.
 */
package com.zalrenex.maas360.android.uploads.connection;

public class UploadConnectionFactory {

	public UploadConnectionFactory() {
		super();
	}

	public IUploadConnection getUploadConnection(int connectionType) {
		return null;
	}
	
	public int getType(Class<? extends IUploadConnection> uploadConnection) {
		return -1;
	}
}
