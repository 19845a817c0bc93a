/* Stand-in for the Box SDK v2 (boxjavalibv2 / boxandroidlibv2 / restclientv2), not the real library: only the members
 * the app calls, speaking Box REST API 2.0 to the base URL set in com.box.boxjavalibv2.BoxConfig. */
package com.box.boxandroidlibv2.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.box.boxjavalibv2.dao.BoxOAuthToken;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/** OAuth tokens that travel in an Intent (the sign-in screen's result, extra "boxAndroidClient_oauth"). */
public class BoxAndroidOAuthData extends BoxOAuthToken implements Parcelable {

    public BoxAndroidOAuthData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(getFields()));
    }

    public static final Parcelable.Creator<BoxAndroidOAuthData> CREATOR = new Parcelable.Creator<BoxAndroidOAuthData>() {
        @Override
        public BoxAndroidOAuthData createFromParcel(Parcel source) {
            BoxAndroidOAuthData data = new BoxAndroidOAuthData();
            Map<String, Object> fields = new Gson().fromJson(source.readString(),
                    new TypeToken<Map<String, Object>>() { }.getType());
            data.setFields(fields);
            return data;
        }

        @Override
        public BoxAndroidOAuthData[] newArray(int size) {
            return new BoxAndroidOAuthData[size];
        }
    };
}
