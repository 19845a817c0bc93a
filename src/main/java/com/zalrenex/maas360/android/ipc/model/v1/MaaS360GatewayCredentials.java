package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable.Data;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The credentials the enterprise gateway uses for a share.
 */
public class MaaS360GatewayCredentials implements IMaaS360Parcelable {

	private String username;

	private String domain;

	private String password;

	public MaaS360GatewayCredentials() {
	}

	public MaaS360GatewayCredentials(String username, String domain, String password) {
		this.username = username;
		this.domain = domain;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getDomain() {
		return domain;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			Data.writeString(out, username);
			Data.writeString(out, domain);
			Data.writeString(out, password);
			out.flush();
		} catch (IOException e) {
			// Writing to memory does not fail
		}
		return bytes.toByteArray();
	}

	@Override
	public void readFromString(byte[] data, int serializeVersion) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		username = Data.readString(in);
		domain = Data.readString(in);
		password = Data.readString(in);
	}
}
