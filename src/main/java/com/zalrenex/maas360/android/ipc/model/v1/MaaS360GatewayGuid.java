package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable.Data;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Names one enterprise gateway by its GUID, e.g. in the gateway status change the app sends the
 * MaaS360 agent.
 */
public class MaaS360GatewayGuid implements IMaaS360Parcelable {

	private String gatewayGuid;

	/**
	 * True when the gateway's last authentication expired.
	 */
	private boolean expiredAuth;

	public MaaS360GatewayGuid() {
	}

	public MaaS360GatewayGuid(String gatewayGuid) {
		this.gatewayGuid = gatewayGuid;
	}

	public MaaS360GatewayGuid(String gatewayGuid, boolean expiredAuth) {
		this.gatewayGuid = gatewayGuid;
		this.expiredAuth = expiredAuth;
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			Data.writeString(out, gatewayGuid);
			out.writeBoolean(expiredAuth);
			out.flush();
		} catch (IOException e) {
			// Writing to memory does not fail
		}
		return bytes.toByteArray();
	}

	@Override
	public void readFromString(byte[] data, int serializeVersion) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		gatewayGuid = Data.readString(in);
		expiredAuth = in.readBoolean();
	}
}
