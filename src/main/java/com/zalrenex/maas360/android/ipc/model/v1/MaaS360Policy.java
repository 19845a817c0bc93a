package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable.Data;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The MaaS360 policy parts the docs app acts on.
 */
public class MaaS360Policy implements IMaaS360Parcelable {

	/**
	 * True if the container must be blocked on a rooted device.
	 */
	private boolean restrictRootedDevice;

	/**
	 * The access code for the enterprise gateway.
	 */
	private String egAccessCode;

	public MaaS360Policy() {
	}

	public MaaS360Policy(boolean restrictRootedDevice, String egAccessCode) {
		this.restrictRootedDevice = restrictRootedDevice;
		this.egAccessCode = egAccessCode;
	}

	public boolean shouldRestrictRootedDevice() {
		return restrictRootedDevice;
	}

	public String getEGAccessCode() {
		return egAccessCode;
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(restrictRootedDevice);
			Data.writeString(out, egAccessCode);
			out.flush();
		} catch (IOException e) {
			// Writing to memory does not fail
		}
		return bytes.toByteArray();
	}

	@Override
	public void readFromString(byte[] data, int serializeVersion) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		restrictRootedDevice = in.readBoolean();
		egAccessCode = Data.readString(in);
	}
}
