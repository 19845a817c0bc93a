package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable.Data;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The device and account context the MaaS360 agent sends: the account (billing id, user name,
 * email address, domain), the device's serial (CSN), the agent's package, and whether the app's
 * network calls are blocked.
 */
public class MaaS360Context implements IMaaS360Parcelable {

	private boolean networkCallsBlocked;

	private String billingId;

	private String username;

	private String emailAddress;

	private String domain;

	private String deviceCsn;

	private String maaS360PackageName;

	/**
	 * True when the customer manages the device (MDM), not only the apps.
	 */
	private boolean mdmCustomer;

	public MaaS360Context() {
	}

	public MaaS360Context(boolean networkCallsBlocked) {
		this.networkCallsBlocked = networkCallsBlocked;
	}

	public boolean isNetworkCallsBlocked() {
		return networkCallsBlocked;
	}

	public String getBillingId() {
		return billingId;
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

	public String getDeviceCsn() {
		return deviceCsn;
	}

	public String getMaaS360PackageName() {
		return maaS360PackageName;
	}

	public boolean isMDMCustomer() {
		return mdmCustomer;
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(networkCallsBlocked);
			Data.writeString(out, billingId);
			Data.writeString(out, username);
			Data.writeString(out, emailAddress);
			Data.writeString(out, domain);
			Data.writeString(out, deviceCsn);
			Data.writeString(out, maaS360PackageName);
			out.writeBoolean(mdmCustomer);
			out.flush();
		} catch (IOException e) {
			// Writing to memory does not fail
		}
		return bytes.toByteArray();
	}

	@Override
	public void readFromString(byte[] data, int serializeVersion) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		networkCallsBlocked = in.available() > 0 && in.readBoolean();
		if (in.available() > 0) {
			billingId = Data.readString(in);
			username = Data.readString(in);
			emailAddress = Data.readString(in);
			domain = Data.readString(in);
			deviceCsn = Data.readString(in);
			maaS360PackageName = Data.readString(in);
			mdmCustomer = in.available() > 0 && in.readBoolean();
		}
	}
}
