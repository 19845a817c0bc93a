package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable.Data;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The docs settings of the MaaS360 policy: which document sources are enabled, and whether
 * widgets are allowed.
 */
public class MaaS360DocsAppConfig implements IMaaS360Parcelable {

	private boolean corpDocsEnabled;

	private boolean sharePointEnabled;

	private boolean wfsEnabled;

	private boolean publicCloudEnabled;

	private boolean userSyncEnabled;

	private boolean cmisEnabled;

	private boolean ibmConnectionsEnabled;

	private boolean widgetsAllowed;

	/**
	 * True when the policy carries a branded docs icon; sent after the fields above, so an older
	 * sender leaves it false.
	 */
	private boolean brandedDocsIconAvailable;

	/**
	 * The docs title the customer's branding sets; null without branding.
	 */
	private String brandedDocsTitle;

	/**
	 * The policy's URL sharing restriction for documents, an ordinal of
	 * DocRestrictionHelper.DocURLSharingRestriction (RESTRICT_NONE, RESTRICT_UNAUTHENTICATED,
	 * RESTRICT_ALL); sent after the branding fields.
	 */
	private int docURLSharingRestrictionOrdinal;

	public MaaS360DocsAppConfig() {
	}

	public MaaS360DocsAppConfig(boolean corpDocsEnabled, boolean sharePointEnabled, boolean wfsEnabled, boolean publicCloudEnabled, boolean userSyncEnabled, boolean cmisEnabled, boolean ibmConnectionsEnabled, boolean widgetsAllowed) {
		this.corpDocsEnabled = corpDocsEnabled;
		this.sharePointEnabled = sharePointEnabled;
		this.wfsEnabled = wfsEnabled;
		this.publicCloudEnabled = publicCloudEnabled;
		this.userSyncEnabled = userSyncEnabled;
		this.cmisEnabled = cmisEnabled;
		this.ibmConnectionsEnabled = ibmConnectionsEnabled;
		this.widgetsAllowed = widgetsAllowed;
	}

	public boolean isCorpDocsEnabled() {
		return corpDocsEnabled;
	}

	public boolean isSharePointEnabled() {
		return sharePointEnabled;
	}

	public boolean isWFSEnabled() {
		return wfsEnabled;
	}

	public boolean isPublicCloudEnabled() {
		return publicCloudEnabled;
	}

	public boolean isUserSyncEnabled() {
		return userSyncEnabled;
	}

	public boolean isCMISEnabled() {
		return cmisEnabled;
	}

	public boolean isIBMConnectionsEnabled() {
		return ibmConnectionsEnabled;
	}

	public boolean areWidgetsAllowed() {
		return widgetsAllowed;
	}

	public boolean isBrandedDocsIconAvailable() {
		return brandedDocsIconAvailable;
	}

	public String getBrandedDocsTitle() {
		return brandedDocsTitle;
	}

	public int getDocURLSharingRestrictionOrdinal() {
		return docURLSharingRestrictionOrdinal;
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(corpDocsEnabled);
			out.writeBoolean(sharePointEnabled);
			out.writeBoolean(wfsEnabled);
			out.writeBoolean(publicCloudEnabled);
			out.writeBoolean(userSyncEnabled);
			out.writeBoolean(cmisEnabled);
			out.writeBoolean(ibmConnectionsEnabled);
			out.writeBoolean(widgetsAllowed);
			out.writeBoolean(brandedDocsIconAvailable);
			Data.writeString(out, brandedDocsTitle);
			out.writeInt(docURLSharingRestrictionOrdinal);
			out.flush();
		} catch (IOException e) {
			// Writing to memory does not fail
		}
		return bytes.toByteArray();
	}

	@Override
	public void readFromString(byte[] data, int serializeVersion) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		corpDocsEnabled = in.readBoolean();
		sharePointEnabled = in.readBoolean();
		wfsEnabled = in.readBoolean();
		publicCloudEnabled = in.readBoolean();
		userSyncEnabled = in.readBoolean();
		cmisEnabled = in.readBoolean();
		ibmConnectionsEnabled = in.readBoolean();
		widgetsAllowed = in.readBoolean();
		brandedDocsIconAvailable = in.available() > 0 && in.readBoolean();
		brandedDocsTitle = in.available() > 0 ? Data.readString(in) : null;
		docURLSharingRestrictionOrdinal = in.available() >= 4 ? in.readInt() : 0;
	}
}
