package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable.Data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * What the docs app reports to the MaaS360 agent: the file usage XML, the configured shares and
 * the enabled sources, and whether the agent should upload it at once.
 */
public class MaaS360DocsUploadInfo implements IMaaS360Parcelable {

	private String fileUsageXml;

	private MaaS360DocsRootShareConfig rootShareConfig;

	private MaaS360DocsEnabledServices enabledServices;

	private boolean forceRefresh;

	public MaaS360DocsUploadInfo() {
	}

	public MaaS360DocsUploadInfo(String fileUsageXml, MaaS360DocsRootShareConfig rootShareConfig,
			MaaS360DocsEnabledServices enabledServices, boolean forceRefresh) {
		this.fileUsageXml = fileUsageXml;
		this.rootShareConfig = rootShareConfig;
		this.enabledServices = enabledServices;
		this.forceRefresh = forceRefresh;
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			Data.writeString(out, fileUsageXml);
			writeNested(out, rootShareConfig);
			writeNested(out, enabledServices);
			out.writeBoolean(forceRefresh);
			out.flush();
		} catch (IOException e) {
			// Writing to memory does not fail
		}
		return bytes.toByteArray();
	}

	@Override
	public void readFromString(byte[] data, int serializeVersion) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		fileUsageXml = Data.readString(in);
		byte[] nested = readNested(in);
		if (nested != null) {
			rootShareConfig = new MaaS360DocsRootShareConfig();
			rootShareConfig.readFromString(nested, serializeVersion);
		}
		nested = readNested(in);
		if (nested != null) {
			enabledServices = new MaaS360DocsEnabledServices();
			enabledServices.readFromString(nested, serializeVersion);
		}
		forceRefresh = in.readBoolean();
	}

	private static void writeNested(DataOutputStream out, IMaaS360Parcelable model) throws IOException {
		byte[] data = model == null ? null : model.writeToString();
		out.writeInt(data == null ? -1 : data.length);
		if (data != null) {
			out.write(data);
		}
	}

	private static byte[] readNested(DataInputStream in) throws IOException {
		int length = in.readInt();
		if (length < 0) {
			return null;
		}
		byte[] data = new byte[length];
		in.readFully(data);
		return data;
	}
}
