/*
 * Maps integer connection type codes to the two IDownloadConnection implementations and back, so a
 * connection type can be stored as a number and later turned into a fresh connection.
 */
package com.zalrenex.maas360.android.downloads.binders;

public class DownloadConnectionFactory {
	public static final int TYPE_HTTP_CONNECTION = 1;
	public static final int TYPE_AUTHENTICATED_HTTP_CONNECTION = 2;
	
	public DownloadConnectionFactory() {
		
	}
	
	public IDownloadConnection getDownloadConnection(int downLoadConnectionType) {
		if (downLoadConnectionType == TYPE_HTTP_CONNECTION) {
			return new PublicDownloadConnection();
		} else if (downLoadConnectionType == TYPE_AUTHENTICATED_HTTP_CONNECTION) {
			return new BasicAuthDownloadConnection();
		}
		
		// Any code other than 1 or 2 yields null.
		return null;
	}
	
	public int getType(Class<? extends IDownloadConnection> connectionClass) {
		if ( PublicDownloadConnection.class.equals(connectionClass) ) {
			return TYPE_HTTP_CONNECTION;
		} else if ( BasicAuthDownloadConnection.class.equals(connectionClass) ) {
			return TYPE_AUTHENTICATED_HTTP_CONNECTION;
		} else {
			return -1;
		}
	}
	
}
