package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable.Data;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The device security state the MaaS360 agent reports, and the log level it sets for the app.
 */
public class MaaS360DeviceSecurityInfo implements IMaaS360Parcelable {

	/**
	 * The log level the agent asks the app to use.
	 */
	private int logLevel;

	private boolean deviceRooted;

	public MaaS360DeviceSecurityInfo() {
	}

	public MaaS360DeviceSecurityInfo(int logLevel, boolean deviceRooted) {
		this.logLevel = logLevel;
		this.deviceRooted = deviceRooted;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public boolean isDeviceRooted() {
		return deviceRooted;
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(logLevel);
			out.writeBoolean(deviceRooted);
			out.flush();
		} catch (IOException e) {
			// Writing to memory does not fail
		}
		return bytes.toByteArray();
	}

	@Override
	public void readFromString(byte[] data, int serializeVersion) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		logLevel = in.readInt();
		deviceRooted = in.readBoolean();
	}
}
