/*
 * Declares the contract for an upload transport: it is set up with a URL and string parameters,
 * connects, sends data through an UploadWorker, reports the response code, can stop mid-transfer
 * and says whether post-processing follows.
 */
package com.zalrenex.maas360.android.uploads.connection;

import com.zalrenex.maas360.android.uploads.service.UploadWorker;

import java.io.IOException;
import java.security.GeneralSecurityException;

public interface IUploadConnection {

	void initWithParams(String url, String[] params);
	
	String[] getParams();
	
	void connect() throws IOException;
	
	void stopDataTransfer();
	
	int getResponseCode() throws IOException;
	
	void upload(UploadWorker uploadWorker) throws IOException, GeneralSecurityException;
	
	boolean needsPostProcessing();
}
