package com.zalrenex.maas360.android.ipc.model.v1;

import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable;
import com.zalrenex.maas360.android.ipc.model.IMaaS360Parcelable.Data;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

	private boolean copyPasteAllowed;

	private boolean printAllowed;

	private boolean saveAsAllowed;

	private boolean restrictImport;

	private boolean mailAttachmentSharingDisabled;

	private boolean secureEditorEnabled;

	/**
	 * The apps documents may be opened in, by package name.
	 */
	private List<String> whiteListedApps = new ArrayList<String>();

	/**
	 * The document types that may leave the container, by extension.
	 */
	private List<String> whitelistedDocTypes = new ArrayList<String>();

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

	public boolean isCopyPasteAllowed() {
		return copyPasteAllowed;
	}

	public boolean isPrintAllowed() {
		return printAllowed;
	}

	public boolean isSaveAsAllowed() {
		return saveAsAllowed;
	}

	public boolean isRestrictImport() {
		return restrictImport;
	}

	public boolean isMailAttachmentSharingDisabled() {
		return mailAttachmentSharingDisabled;
	}

	public boolean isSecureEditorEnabled() {
		return secureEditorEnabled;
	}

	public Set<String> getWhiteListedApps() {
		return new HashSet<String>(whiteListedApps);
	}

	public Set<String> getWhitelistedDocTypes() {
		return new HashSet<String>(whitelistedDocTypes);
	}

	@Override
	public byte[] writeToString() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeBoolean(restrictRootedDevice);
			Data.writeString(out, egAccessCode);
			out.writeBoolean(copyPasteAllowed);
			out.writeBoolean(printAllowed);
			out.writeBoolean(saveAsAllowed);
			out.writeBoolean(restrictImport);
			out.writeBoolean(mailAttachmentSharingDisabled);
			out.writeBoolean(secureEditorEnabled);
			Data.writeList(out, whiteListedApps);
			Data.writeList(out, whitelistedDocTypes);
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
		if (in.available() > 0) {
			copyPasteAllowed = in.readBoolean();
			printAllowed = in.readBoolean();
			saveAsAllowed = in.readBoolean();
			restrictImport = in.readBoolean();
			mailAttachmentSharingDisabled = in.readBoolean();
			secureEditorEnabled = in.readBoolean();
			whiteListedApps = Data.readList(in);
			whitelistedDocTypes = Data.readList(in);
		}
	}
}
