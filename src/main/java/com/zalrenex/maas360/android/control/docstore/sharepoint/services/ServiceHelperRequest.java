/*
 * Carries string parameters for a service call in a Bundle, together with an id taken from the
 * creation time in milliseconds. It can be passed between Android components as a Parcelable.
 */
package com.zalrenex.maas360.android.control.docstore.sharepoint.services;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ServiceHelperRequest implements Parcelable{
    public enum RequestStatus {
        PENDING,
        FINISHED_SUCCESSFULLY,
        FINISHED_WITH_ERROR
    }

    private Bundle params = new Bundle();

    private long requestId;

    public ServiceHelperRequest() {
        // The id doubles as the originating timestamp that requestOriginatedTime returns. Two
        // requests created in the same millisecond get the same id.
        requestId = System.currentTimeMillis();
    }

    private ServiceHelperRequest(Parcel in) {
        requestId = in.readLong();
        // Fields are read in the order writeToParcel writes them: the long first, then the Bundle.
        // Changing one side without the other corrupts unparcelling.
        params = in.readBundle(this.getClass().getClassLoader());
    }

    public void addParams(String name, String value) {
        params.putString(name, value);
    }

    public Bundle getParams() {
        return params;
    }

    public long getRequestId() {
        return requestId;
    }

    public long requestOriginatedTime() {
        return requestId;
    }

    @Override
    public String toString() {
        return "ServiceHelperRequest [params=" + params + ", requestId=" + requestId
                + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(requestId);
        dest.writeBundle(params);
    }

    public static final Parcelable.Creator<ServiceHelperRequest> CREATOR = new Parcelable.Creator<ServiceHelperRequest>() {

        @Override
        public ServiceHelperRequest createFromParcel(Parcel source) {
            return new ServiceHelperRequest(source);
        }

        @Override
        public ServiceHelperRequest[] newArray(int size) {
            return new ServiceHelperRequest[size];
        }
    };

}
