package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app configuration the MaaS360 agent sends: the administrator's settings for the app, by
 * name.
 */
public class MaaS360AppConfig implements IMaaS360Parcelable {

	private Map<String, String> settings = new LinkedHashMap<String, String>();

	public MaaS360AppConfig() {
	}

	public MaaS360AppConfig(Map<String, String> settings) {
		this.settings = new LinkedHashMap<String, String>(settings);
	}

	public Map<String, String> getSettings() {
		return settings;
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			Data.writeMap(out, settings);
			out.flush();
		} catch (IOException e) {
			// Writing to memory does not fail
		}
		return bytes.toByteArray();
	}

	@Override
	public void readFromString(byte[] data, int serializeVersion) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		settings = in.available() > 0 ? Data.readMap(in) : new LinkedHashMap<String, String>();
	}
}
