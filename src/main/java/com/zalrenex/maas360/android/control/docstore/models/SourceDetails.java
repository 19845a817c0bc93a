/*
 * Pairs an item id with its source and passes them through a Parcel as two strings, the id first
 * and then the source name. Two instances are equal when both id and source match. hashCode mixes
 * the same two fields.
 */
package com.zalrenex.maas360.android.control.docstore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.Source;

/**
 * Details of an item and its source.
 */
public class SourceDetails implements Parcelable {

	/**
	 * The id of this item.
	 */
	public String itemId;

	/**
	 * The source of the item.
	 */
	public Source source;

	public SourceDetails(String itemId, Source source) {
		this.itemId = itemId;
		this.source = source;
	}

	/**
	 * @return the source
	 */
	public Source getSource() {
		return source;
	}

	/**
	 * Final, so the Parcel constructor always runs this version. It reads id then source,
	 * mirroring writeToParcel.
	 */
	public final void readFromParcel(Parcel parcel) {
		itemId = parcel.readString();
		// The source name must match an enum constant, or valueOf throws IllegalArgumentException.
		source = Source.valueOf(parcel.readString());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof SourceDetails)) {
			return false;
		}
		SourceDetails other = (SourceDetails) obj;
		if (!itemId.equals(other.itemId)) {
			return false;
		}
		if (source != other.source) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With a null id and a null source the result goes from 1 to 31 to 961.
		result = prime * result + ((itemId == null) ? 0 : itemId.hashCode());
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		return result;
	}

	public SourceDetails(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ItemID: ").append(itemId).append(", ").append("Source: ").append(source);
		return builder.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(itemId);
		dest.writeString(source.toString());
	}

	/**
	 * Android uses this field to recreate instances from a Parcel. newArray returns an array of
	 * the given size filled with nulls.
	 */
	public static final Parcelable.Creator<SourceDetails> CREATOR = new Creator<SourceDetails>() {

		@Override
		public SourceDetails createFromParcel(Parcel source) {
			return new SourceDetails(source);
		}

		@Override
		public SourceDetails[] newArray(int size) {
			return new SourceDetails[size];
		}
	};
}
