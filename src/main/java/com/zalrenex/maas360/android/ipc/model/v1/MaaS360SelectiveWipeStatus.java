package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import unnamed.SelectiveWipeReason;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Whether the MaaS360 agent enforces a selective wipe on the app, and why.
 */
public class MaaS360SelectiveWipeStatus implements IMaaS360Parcelable {

	private boolean selectiveWipeEnforced;

	private SelectiveWipeReason selectiveWipeReason;

	public MaaS360SelectiveWipeStatus() {
	}

	public boolean isSelectiveWipeEnforced() {
		return selectiveWipeEnforced;
	}

	public SelectiveWipeReason getSelectiveWipeReason() {
		return selectiveWipeReason;
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(selectiveWipeEnforced);
			out.writeInt(selectiveWipeReason == null ? -1 : selectiveWipeReason.ordinal());
			out.flush();
		} catch (IOException e) {
			// Writing to memory does not fail
		}
		return bytes.toByteArray();
	}

	@Override
	public void readFromString(byte[] data, int serializeVersion) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		selectiveWipeEnforced = in.readBoolean();
		int reason = in.readInt();
		SelectiveWipeReason[] reasons = SelectiveWipeReason.values();
		selectiveWipeReason = reason >= 0 && reason < reasons.length ? reasons[reason] : null;
	}
}
