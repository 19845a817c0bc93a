/*
 * Bundles a Uri with its source and two bit masks so an import request can pass through a Parcel.
 * writeToParcel writes the uri as text, then the source name, the primary mask and the local mask.
 * The Parcel constructor rebuilds them in that order through readFromParcel. Two instances are
 * equal only when all four fields match.
 */
package com.zalrenex.maas360.android.control.docstore.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.Source;

/**
 * Representation of data for an internal import.
 */
public class InternalImportData implements Parcelable {

	/**
	 * The uri of this item.
	 */
	public Uri uri;

	/**
	 * The source of the item.
	 */
	public Source source;

	/**
	 * primary bit mask of the item
	 */
	public long primaryBitmask;

	/**
	 * The local bitmask of this doc
	 */
	public int localBitmask;

	public InternalImportData(Uri uri, Source source, long primaryBitmask, int localBitmask) {
		this.uri = uri;
		this.source = source;
		this.primaryBitmask = primaryBitmask;
		this.localBitmask = localBitmask;
	}

	public InternalImportData() {
		super();
	}

	/**
	 * @return the localBitmask
	 */
	public int getLocalBitmask() {
		return localBitmask;
	}

	/**
	 * @return the primaryBitmask
	 */
	public long getPrimaryBitmask() {
		return primaryBitmask;
	}

	/**
	 * @return the source
	 */
	public Source getSource() {
		return source;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof InternalImportData)) {
			return false;
		}
		InternalImportData other = (InternalImportData) obj;
		if (!uri.equals(other.uri)) {
			return false;
		}
		if (source != other.source) {
			return false;
		}
		// Unlike the uri, both masks take part in equality and are compared by value.
		if (primaryBitmask != other.primaryBitmask) {
			return false;
		}
		if (localBitmask != other.localBitmask) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only uri and source, a subset of what equals checks, so equal objects still share
		// a hash. Requests that differ only in their masks land in the same bucket.
		result = prime * result + ((uri == null) ? 0 : uri.hashCode());
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		return result;
	}

	public InternalImportData(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * Final, so the constructor's call cannot reach a subclass override. The read order must track
	 * writeToParcel exactly.
	 */
	public final void readFromParcel(Parcel parcel) {
		// Uri.parse rebuilds the Uri from the string written by uri.toString().
		uri = Uri.parse(parcel.readString());
		// valueOf throws IllegalArgumentException if the string matches no constant name.
		source = Source.valueOf(parcel.readString());
		primaryBitmask = parcel.readLong();
		localBitmask = parcel.readInt();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DocURI: ").append(uri).append(", ").append("Source: ").append(source)
				.append(", PrimaryBitMask: ").append(primaryBitmask).append(", LocalBitMask: ").append(localBitmask);
		return builder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uri.toString());
		dest.writeString(source.toString());
		dest.writeLong(primaryBitmask);
		dest.writeInt(localBitmask);
	}

	public static final Parcelable.Creator<InternalImportData> CREATOR = new Creator<InternalImportData>() {

		@Override
		public InternalImportData createFromParcel(Parcel source) {
			return new InternalImportData(source);
		}

		@Override
		public InternalImportData[] newArray(int size) {
			return new InternalImportData[size];
		}
	};
	
}
