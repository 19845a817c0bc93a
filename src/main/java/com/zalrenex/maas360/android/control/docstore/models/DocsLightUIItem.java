/*
 * Holds a document item's id, type, source, display name and two bit masks, and carries them
 * through an Android Parcel. writeToParcel writes six values in a fixed order. The Parcel
 * constructor, reached through CREATOR, calls readFromParcel to read them back in that same order.
 * Any change to one of these methods must be mirrored in the other. Equality and hashing rest on
 * id, type and source only, so name and masks never affect identity.
 */
package com.zalrenex.maas360.android.control.docstore.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants.Source;
import com.zalrenex.maas360.android.utilities.DOCUMENT_TYPE;

public class DocsLightUIItem implements Parcelable {

	public String itemId;
	public DOCUMENT_TYPE itemType;
	public Source source;
	public String itemName;
	public long restrictionBitmask;
	public int localBitmask;

	public DocsLightUIItem(String itemId, DOCUMENT_TYPE itemType, Source source, String itemName,
			long restrictionBitmask, int localBitmask) {
		this.itemId = itemId;
		this.itemType = itemType;
		this.source = source;
		this.itemName = itemName;
		this.restrictionBitmask = restrictionBitmask;
		this.localBitmask = localBitmask;
	}

	public DocsLightUIItem() {
		super();
	}

	/**
	 * Used by CREATOR to rebuild an item from data written by writeToParcel.
	 */
	public DocsLightUIItem(Parcel source) {
		readFromParcel(source);
	}

	/**
	 * @return the itemId
	 */
	public String getItemId() {
		return itemId;
	}

	/**
	 * @return the itemName
	 */
	public String getItemName() {
		return itemName;
	}

	/**
	 * @return the itemType
	 */
	public DOCUMENT_TYPE getItemType() {
		return itemType;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof DocsLightUIItem)) {
			return false;
		}
		DocsLightUIItem other = (DocsLightUIItem) obj;
		// The name and both bit masks are left out, so two items with the same id, type and source
		// are equal even when those other fields differ.
		if (!itemId.equals(other.itemId)) {
			return false;
		}
		// Type and source are compared by reference, which is exact for enum constants.
		if (itemType != other.itemType) {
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
		// Mixes the same three fields that equals checks, so equal items always hash alike. With
		// all three null the result is 1, then 31, then 961, then 29791.
		result = prime * result + ((itemId == null) ? 0 : itemId.hashCode());
		result = prime * result + ((source == null) ? 0 : source.hashCode());
		result = prime * result + ((itemType == null) ? 0 : itemType.hashCode());
		return result;
	}

	/**
	 * @return the localBitmask
	 */
	public int getLocalBitmask() {
		return localBitmask;
	}

	/**
	 * @return the restrictionBitmask
	 */
	public long getRestrictionBitmask() {
		return restrictionBitmask;
	}

	/**
	 * @return the source
	 */
	public Source getSource() {
		return source;
	}

	/**
	 * Being final, a subclass cannot override it, so the constructor's call always runs this
	 * version. Reads must follow writeToParcel's order: id, name, type, source, restriction mask,
	 * local mask.
	 */
	public final void readFromParcel(Parcel parcel) {
		itemId = parcel.readString();
		itemName = parcel.readString();
		// valueOf expects the enum constant's name. A string that matches no constant makes it
		// throw IllegalArgumentException.
		itemType = DOCUMENT_TYPE.valueOf(parcel.readString());
		source = Source.valueOf(parcel.readString());
		restrictionBitmask = parcel.readLong();
		localBitmask = parcel.readInt();
	}

	/**
	 * @param itemId the itemId to set
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	/**
	 * @param itemName the itemName to set
	 */
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * @param itemType the itemType to set
	 */
	public void setItemType(DOCUMENT_TYPE itemType) {
		this.itemType = itemType;
	}

	/**
	 * @param localBitmask the localBitmask to set
	 */
	public void setLocalBitmask(int localBitmask) {
		this.localBitmask = localBitmask;
	}

	/**
	 * @param restrictionBitmask the restrictionBitmask to set
	 */
	public void setRestrictionBitmask(long restrictionBitmask) {
		this.restrictionBitmask = restrictionBitmask;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ItemID: ").append(itemId).append(", ItemName: ").append(itemName)
				.append(", ItemType: ").append(itemType).append(", Source: ").append(source)
				.append(", RestrictionBitMask: ").append(restrictionBitmask)
				.append(", LocalBitmask: ").append(localBitmask);
		return builder.toString();
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(Source source) {
		this.source = source;
	}

	@Override
	public int describeContents() {
		// Returns 0, so the parcelled data reports no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(itemId);
		dest.writeString(itemName);
		// Enums are written as strings so that readFromParcel can turn them back with valueOf.
		dest.writeString(itemType.toString());
		dest.writeString(source.toString());
		dest.writeLong(restrictionBitmask);
		dest.writeInt(localBitmask);
	}

	/**
	 * Android's Parcelable machinery looks up this static field to recreate items. newArray
	 * returns an array of the given size filled with nulls.
	 */
	public static final Parcelable.Creator<DocsLightUIItem> CREATOR = new Creator<DocsLightUIItem>() {

		@Override
		public DocsLightUIItem createFromParcel(Parcel source) {
			return new DocsLightUIItem(source);
		}

		@Override
		public DocsLightUIItem[] newArray(int size) {
			return new DocsLightUIItem[size];
		}
	};
}
