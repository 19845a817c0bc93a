/*
 * Gateway credential that adds a base URL and an access code to the base fields. It can be built
 * from explicit values, from the JSON text made by toJsonString, or from a database row through
 * loadFromCursor. The JSON carries only the username, password, domain, base URL and access code.
 * loadFromCursor first parses the JSON column and then fills the item id, name, times and auth
 * status from their own columns. Equality depends only on the access code.
 */
package com.zalrenex.maas360.android.control.docstore.authModels;

import android.database.Cursor;
import android.text.TextUtils;

import com.zalrenex.maas360.util.Maas360Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseGatewayCredentials extends BaseCredentials {

    private static final String TAG = EnterpriseGatewayCredentials.class.getSimpleName();

    public static String NAME = "NAME";
    public static String BASE_URL = "BASE_URL";
    public static String ACCESS_CODE = "ACCESS_CODE";

    private String mBaseUrl;
    private String mAccessCode;

    public EnterpriseGatewayCredentials() {

    }

    /**
     * Every field is set through a setter, so a subclass override of any setter also runs during
     * construction.
     */
    public EnterpriseGatewayCredentials(String name, String baseUrl, String accessCode,
            String userName, String password, String domain, String itemId, long lastAuthTime,
            long expiryTime, int authStatus) {
        mBaseUrl = baseUrl;
        mAccessCode = accessCode;
        setUsername(userName);
        setPassword(password);
        setDomain(domain);
        setItemId(itemId);
        setLastAuthTime(lastAuthTime);
        setExpiryTime(expiryTime);
        setAuthStatus(authStatus);
        setItemName(name);
    }

    /**
     * The remaining fields get fixed defaults. For example, ("Docs", "abc", "7") gives an empty
     * base URL, username, password and domain, times of 0 and an auth status of -1.
     */
    public EnterpriseGatewayCredentials(String name, String accessCode, String itemId) {
        this(name, "", accessCode, "", "", "", itemId, 0, 0, -1);
    }

    /**
     * Fields that the JSON does not supply stay at their Java defaults. Item id and name stay
     * null, and auth status is 0 here, not the -1 that the short constructor uses.
     */
    public EnterpriseGatewayCredentials(String crendString) {
        convertStringtoObject(crendString);
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    public String getAccessCode() {
        return mAccessCode;
    }

    public void setAccessCode(String accessCode) {
        this.mAccessCode = accessCode;
    }

    /**
     * Return username to be used based on the provided info. Complete UserName
     * i.e. Domain + \ + UserName is provided if domain is not empty
     * 
     * @return Complete UserName
     */
    public String getFullUsername() {
        String username = getUsername();
        String domain = getDomain();
        // Both parts must be non-empty. Domain "CORP" with user "jdoe" gives CORP\jdoe; an empty
        // or null domain returns the username as it is, and that value may itself be null or
        // empty.
        if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(username)) {
            username = domain + "\\" + username;
        }
        return username;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        EnterpriseGatewayCredentials gwc2 = (EnterpriseGatewayCredentials) o;
        // Two objects with null access codes count as equal, whatever their other fields hold.
        return (mAccessCode == null) ? gwc2.mAccessCode == null : mAccessCode.equals(gwc2.mAccessCode);
    }

    /**
     * Under org.json, a null field leaves its key out of the output instead of writing a null.
     */
    public String toJsonString() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(BaseCredentials.USERNAME, getUsername());
            jsonObj.put(BaseCredentials.PASSWORD, getPassword());
            jsonObj.put(BaseCredentials.DOMAIN, getDomain());
            jsonObj.put(EnterpriseGatewayCredentials.BASE_URL, mBaseUrl);
            jsonObj.put(EnterpriseGatewayCredentials.ACCESS_CODE, mAccessCode);
        } catch (JSONException e) {
            // The object is still serialized after a failure, so the result may hold only the keys
            // that were put before the error.
            Maas360Logger.e(TAG, "Error while converting to json string");
        }
        return jsonObj.toString();
    }

    public void convertStringtoObject(String credString) {
        try {
            // A null or empty string changes nothing. A missing key leaves that field with its
            // previous value.
            if ((credString != null) && (credString.length() > 0)) {
                // Malformed text throws here, before any setter runs, so a bad string leaves the
                // object unchanged.
                JSONObject jsonObj = new JSONObject(credString);
                // Each current value is passed as the fallback to optString, so a missing key
                // keeps the field as it was.
                setUsername(jsonObj.optString(USERNAME, getUsername()));
                setPassword(jsonObj.optString(PASSWORD, getPassword()));
                setDomain(jsonObj.optString(DOMAIN, getDomain()));
                setBaseUrl(jsonObj.optString(BASE_URL, mBaseUrl));
                setAccessCode(jsonObj.optString(ACCESS_CODE, mAccessCode));
            }
        } catch (JSONException e) {
            Maas360Logger.e(TAG, "Error while converting to object from json string");
        }
    }

    /**
     * The JSON is parsed before the column values are set. The item id, name, times and auth
     * status therefore always come from their own columns, not from the JSON text.
     */
    public static EnterpriseGatewayCredentials loadFromCursor(Cursor cursor) {
        EnterpriseGatewayCredentials gwCred = new EnterpriseGatewayCredentials();
        String credString = cursor.getString(cursor.getColumnIndex("credsString"));
        gwCred.convertStringtoObject(credString);
        gwCred.setAuthStatus(cursor.getInt(cursor.getColumnIndex("isAuthenticated")));
        gwCred.setExpiryTime(cursor.getLong(cursor.getColumnIndex("expiryTime")));
        gwCred.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
        gwCred.setLastAuthTime(cursor.getLong(cursor.getColumnIndex("lastAuthenticatedTime")));
        gwCred.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
        return gwCred;
    }

}
