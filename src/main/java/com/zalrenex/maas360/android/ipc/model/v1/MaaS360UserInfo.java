package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The user information the MaaS360 agent sends: the user's name, email address, domain, UPN and
 * the customer's billing id.
 */
public class MaaS360UserInfo implements IMaaS360Parcelable {

	private String username;

	private String emailAddress;

	private String domain;

	private String upn;

	private String billingId;

	public MaaS360UserInfo() {
	}

	public MaaS360UserInfo(String username, String emailAddress, String domain, String upn, String billingId) {
		this.username = username;
		this.emailAddress = emailAddress;
		this.domain = domain;
		this.upn = upn;
		this.billingId = billingId;
	}

	public String getUsername() {
		return username;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getDomain() {
		return domain;
	}

	public String getUPN() {
		return upn;
	}

	public String getBillingId() {
		return billingId;
	}

	private static void writeNullable(DataOutputStream out, String value) throws IOException {
		out.writeBoolean(value != null);
		if (value != null) {
			out.writeUTF(value);
		}
	}

	private static String readNullable(DataInputStream in) throws IOException {
		return in.readBoolean() ? in.readUTF() : null;
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			writeNullable(out, username);
			writeNullable(out, emailAddress);
			writeNullable(out, domain);
			writeNullable(out, upn);
			writeNullable(out, billingId);
			out.flush();
		} catch (IOException e) {
			// Writing to memory does not fail
		}
		return bytes.toByteArray();
	}

	@Override
	public void readFromString(byte[] data, int serializeVersion) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		username = readNullable(in);
		emailAddress = readNullable(in);
		domain = readNullable(in);
		upn = readNullable(in);
		billingId = readNullable(in);
	}
}
