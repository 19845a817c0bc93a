package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable.Data;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Tells the MaaS360 agent whether any share uses regional gateways.
 */
public class MaaS360DocsRegionalGatewayStatus implements IMaaS360Parcelable {

	private boolean regionalGatewayEnabled;

	public MaaS360DocsRegionalGatewayStatus() {
	}

	public MaaS360DocsRegionalGatewayStatus(boolean regionalGatewayEnabled) {
		this.regionalGatewayEnabled = regionalGatewayEnabled;
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(regionalGatewayEnabled);
			out.flush();
		} catch (IOException e) {
			// Writing to memory does not fail
		}
		return bytes.toByteArray();
	}

	@Override
	public void readFromString(byte[] data, int serializeVersion) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		regionalGatewayEnabled = in.readBoolean();
	}
}
