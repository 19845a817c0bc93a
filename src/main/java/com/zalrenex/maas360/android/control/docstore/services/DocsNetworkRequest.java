/*
 * Carries one request's id, parameter bundle and creation time, and lets Android copy it through a
 * Parcel. The no-argument constructor sets the id from the nanosecond timer and the time from the
 * wall clock. The Parcel constructor reads the three fields back in the order writeToParcel writes
 * them, and CREATOR calls that constructor when a Parcel is unpacked.
 */
package com.zalrenex.maas360.android.control.docstore.services;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class DocsNetworkRequest implements Parcelable {
	public long requestId;
	public Bundle params = new Bundle();
	/**
	 * Wall-clock time (System.currentTimeMillis) the request was made, for expiry checks.
	 */
	public long originatedTime = System.currentTimeMillis();
	
	public enum RequestStatus {
		PENDING,
		FINISHED_SUCCESSFULLY,
		FINISHED_WITH_ERROR
	}
	
	public DocsNetworkRequest(){
		// System.nanoTime is a relative timer reading, not a clock time, so the id can order
		// requests made in one process run but says nothing about the date.
		requestId = System.nanoTime();
	}

	public long getRequestId() {
		return requestId;
	}
	
	public long getRequestIdValue() {
		return requestId;
	}

	public long requestOriginatedTime() {
		return originatedTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "ServiceHelperRequest [params=" + params + ", requestId=" + requestId + "]";
	}

	
	//parcelable impl ================================================================================
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor: the id, the bundle, then the time.
		dest.writeLong(requestId);
		dest.writeBundle(params);
		dest.writeLong(originatedTime);
		
	}
	
	public DocsNetworkRequest(Parcel in) {
		requestId = in.readLong();
		// The bundle is read with this class's loader so that Parcelable values placed in params
		// can be rebuilt on the receiving side.
		params = in.readBundle(getClass().getClassLoader());
		originatedTime = in.readLong();
	}
	
	/**
	 * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<DocsNetworkRequest> CREATOR = new Parcelable.Creator<DocsNetworkRequest>() {
        public DocsNetworkRequest createFromParcel(Parcel in) {
            return new DocsNetworkRequest(in); 
        }
 
        public DocsNetworkRequest[] newArray(int size) {
            return new DocsNetworkRequest[size];
        }
    };

}
