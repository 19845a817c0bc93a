package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * What the MaaS360 agent hands its own (first party) apps: the management server's URL and the
 * agent's security key, which signs the app's requests to that server.
 */
public class MaaS360FirstPartyAppContext implements IMaaS360Parcelable {

	private String servicesURL;

	private String securityKey;

	public MaaS360FirstPartyAppContext() {
	}

	public MaaS360FirstPartyAppContext(String servicesURL, String securityKey) {
		this.servicesURL = servicesURL;
		this.securityKey = securityKey;
	}

	public String getServicesURL() {
		return servicesURL;
	}

	public String getSecurityKey() {
		return securityKey;
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			Data.writeString(out, servicesURL);
			Data.writeString(out, securityKey);
			out.flush();
		} catch (IOException e) {
			// Writing to memory does not fail
		}
		return bytes.toByteArray();
	}

	@Override
	public void readFromString(byte[] data, int serializeVersion) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		servicesURL = Data.readString(in);
		securityKey = Data.readString(in);
	}
}
