/*
 * Carries a file's display name, MIME type, storage type and readable and writable flags through a
 * Parcel. Defaults are empty strings, TEMP storage and both flags false. The Parcel constructor
 * reads the fields in the same order that writeToParcel writes them.
 */
package com.zalrenex.maas360.android.control.docstore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrenex.maas360.android.control.docstore.utils.StorageType;

public class FileMetaInformation implements Parcelable {

	public StorageType storageType = StorageType.TEMP;
	public String displayName = "";
	public String mimeType = "";
	public boolean writable = false;
	public boolean readable = false;

	public FileMetaInformation() {
	}

	public FileMetaInformation(Parcel source) {
		displayName = source.readString();
		mimeType = source.readString();
		String str = source.readString();
		storageType = StorageType.valueOf(str);
		// The two flags travel as one boolean array. readBooleanArray needs an array of the
		// written length, two here. Index 0 holds readable and index 1 holds writable, matching
		// writeToParcel.
		boolean[] rb = new boolean[2];
		source.readBooleanArray(rb);

		readable = rb[0];
		writable = rb[1];
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(displayName);
		dest.writeString(mimeType);
		dest.writeString(storageType.toString());
		dest.writeBooleanArray(new boolean[] { readable, writable });
	}

	public static final Parcelable.Creator<FileMetaInformation> CREATOR = new Creator<FileMetaInformation>() {

		@Override
		public FileMetaInformation createFromParcel(Parcel source) {
			return new FileMetaInformation(source);
		}

		@Override
		public FileMetaInformation[] newArray(int size) {
			return new FileMetaInformation[size];
		}
	};
}
