package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable.Data;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Which document sources the user has, reported to the MaaS360 agent with the docs upload info.
 */
public class MaaS360DocsEnabledServices implements IMaaS360Parcelable {

	private boolean corpDocs;

	private boolean publicCloud;

	private boolean sharePoint;

	private boolean wfs;

	private boolean cmis;

	private boolean ibmConnections;

	/**
	 * The sources reached through the MaaS360 enterprise gateway.
	 */
	private boolean wfsMeg;

	private boolean sharePointMeg;

	private boolean cmisMeg;

	private boolean ibmConnectionsMeg;

	public MaaS360DocsEnabledServices() {
	}

	public MaaS360DocsEnabledServices(boolean corpDocs, boolean publicCloud, boolean sharePoint, boolean wfs, boolean cmis, boolean ibmConnections) {
		this.corpDocs = corpDocs;
		this.publicCloud = publicCloud;
		this.sharePoint = sharePoint;
		this.wfs = wfs;
		this.cmis = cmis;
		this.ibmConnections = ibmConnections;
	}

	public MaaS360DocsEnabledServices(boolean corpDocs, boolean publicCloud, boolean sharePoint, boolean wfs, boolean cmis, boolean ibmConnections, boolean wfsMeg, boolean sharePointMeg, boolean cmisMeg, boolean ibmConnectionsMeg) {
		this.corpDocs = corpDocs;
		this.publicCloud = publicCloud;
		this.sharePoint = sharePoint;
		this.wfs = wfs;
		this.cmis = cmis;
		this.ibmConnections = ibmConnections;
		this.wfsMeg = wfsMeg;
		this.sharePointMeg = sharePointMeg;
		this.cmisMeg = cmisMeg;
		this.ibmConnectionsMeg = ibmConnectionsMeg;
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(corpDocs);
			out.writeBoolean(publicCloud);
			out.writeBoolean(sharePoint);
			out.writeBoolean(wfs);
			out.writeBoolean(cmis);
			out.writeBoolean(ibmConnections);
			out.writeBoolean(wfsMeg);
			out.writeBoolean(sharePointMeg);
			out.writeBoolean(cmisMeg);
			out.writeBoolean(ibmConnectionsMeg);
			out.flush();
		} catch (IOException e) {
			// Writing to memory does not fail
		}
		return bytes.toByteArray();
	}

	@Override
	public void readFromString(byte[] data, int serializeVersion) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		corpDocs = in.readBoolean();
		publicCloud = in.readBoolean();
		sharePoint = in.readBoolean();
		wfs = in.readBoolean();
		cmis = in.readBoolean();
		ibmConnections = in.readBoolean();
		wfsMeg = in.readBoolean();
		sharePointMeg = in.readBoolean();
		cmisMeg = in.readBoolean();
		ibmConnectionsMeg = in.readBoolean();
	}
}
