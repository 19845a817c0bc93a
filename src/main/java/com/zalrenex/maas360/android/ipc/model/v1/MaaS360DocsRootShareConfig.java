package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable.Data;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The shares configured in the app, with and without stored credentials, reported to the MaaS360
 * agent.
 */
public class MaaS360DocsRootShareConfig implements IMaaS360Parcelable {

	/**
	 * SharePoint sites with credentials.
	 */
	private List<String> configuredSites;

	/**
	 * SharePoint sites without credentials.
	 */
	private List<String> unconfiguredSites;

	/**
	 * Other root shares with credentials, id to name.
	 */
	private Map<String, String> configuredRootShares;

	/**
	 * Other root shares without credentials, id to name.
	 */
	private Map<String, String> unconfiguredRootShares;

	public MaaS360DocsRootShareConfig() {
	}

	public MaaS360DocsRootShareConfig(List<String> configuredSites, List<String> unconfiguredSites, Map<String, String> configuredRootShares, Map<String, String> unconfiguredRootShares) {
		this.configuredSites = configuredSites;
		this.unconfiguredSites = unconfiguredSites;
		this.configuredRootShares = configuredRootShares;
		this.unconfiguredRootShares = unconfiguredRootShares;
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			Data.writeList(out, configuredSites);
			Data.writeList(out, unconfiguredSites);
			Data.writeMap(out, configuredRootShares);
			Data.writeMap(out, unconfiguredRootShares);
			out.flush();
		} catch (IOException e) {
			// Writing to memory does not fail
		}
		return bytes.toByteArray();
	}

	@Override
	public void readFromString(byte[] data, int serializeVersion) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		configuredSites = Data.readList(in);
		unconfiguredSites = Data.readList(in);
		configuredRootShares = Data.readMap(in);
		unconfiguredRootShares = Data.readMap(in);
	}
}
