/*
 * Holds one account's credentials and their stored authentication state, and moves them to and
 * from a JSON string and a database cursor row. Username, password, domain, workstation, gateway
 * flag, access code, item id, cookie and resource go into the JSON string through toJsonString and
 * come back through convertStringtoObject. Auth status, expiry, last auth time, item id and item
 * name come from separate cursor columns in loadFromCursor. equals and hashCode look only at
 * username, password, domain, workstation and item name.
 */
package com.zalrenex.maas360.android.control.sharepoint.soapservice;

import android.database.Cursor;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger3;

public class SPCredentials {
    private static final String LOG_TAG                       = SPCredentials.class.getSimpleName();
    /**
     * These names are the JSON keys. Changing one makes strings stored under the old key
     * unreadable, since the keys other than gateway access code and cookie are required when reading.
     */
    public static String        ITEM_ID                       = "ITEM_ID";
    public static String        PASSWORD                      = "PASSWORD";
    public static String        DOMAIN                        = "DOMAIN";
    public static String        USERNAME                      = "USERNAME";
    public static String        WORKSTATION                   = "WORKSTATION";
    public static String        IS_MAAS360_GATEWAY            = "IS_MAAS360_GATEWAY";
    public static String        GATEWAY_ACCESS_CODE           = "GATEWAY_ACCESS_CODE";

    /**
     * Column names of the cursor row read by loadFromCursor; the credentials-string column holds
     * JSON in the form written by toJsonString.
     */
    public static final String  COL_CREDENTIALS_STRING        = "credsString";
    public static final String  COL_ITEM_ID                   = "item_id";
    public static final String  COL_LAST_AUTHENTICATED_TIME   = "lastAuthenticatedTime";
    public static final String  COL_EXPIRY_TIME               = "expiryTime";
    public static final String  COL_IS_AUTHENTICATED          = "isAuthenticated";
    public static final String  COL_SOURCE                    = "source";
    public static final String  COL_ITEM_NAME                 = "itemName";
    /**
     * COOKIE and RESOURCE sit with the column names but are used as JSON keys by toJsonString and
     * convertStringtoObject, so renaming them changes the stored format.
     */
    public static final String  COOKIE                        = "cookie";
    public static final String  RESOURCE                      = "resource";

    private String              mUsername;
    private String              mPassword;
    private String              mDomain;
    private String              mWorkstation;
    private long                mItemId;
    private long                mLastAuthTime;
    private long                mExpiryTime;
    /**
     * Read from the isAuthenticated column as an int; this class stores it without interpreting
     * it.
     */
    private int                 mAuthStatus;
    private String              mItemName;
    private boolean             mIsMaaS360Gateway;
    private String              mGatewayAccessCode;
    private String              mCookie;
    private String              mResource;

    public SPCredentials() {

    }

    /**
     * Reads the cursor's current row, so the caller must first move it onto a row that has every
     * column used below.
     */
    public static SPCredentials loadFromCursor(final Cursor cursor) {
        SPCredentials newSPCredential = new SPCredentials();

        String serializedCredsStr = cursor.getString(cursor.getColumnIndex(COL_CREDENTIALS_STRING));

        // The JSON is applied first and the column values after it, so the columns are set even
        // when parsing the JSON fails partway.
        newSPCredential.convertStringtoObject(serializedCredsStr);

        newSPCredential.setAuthStatus(cursor.getInt(cursor.getColumnIndex(COL_IS_AUTHENTICATED)));
        newSPCredential.setExpiryTime(cursor.getLong(cursor.getColumnIndex(COL_EXPIRY_TIME)));
        // The item id column overwrites any item id just read from the JSON.
        newSPCredential.setItemId(cursor.getLong(cursor.getColumnIndex(COL_ITEM_ID)));
        newSPCredential.setLastAuthTime(cursor.getLong(cursor.getColumnIndex(COL_LAST_AUTHENTICATED_TIME)));
        // Item name comes only from this column and is not part of the JSON, so a string round
        // trip through toJsonString and the string constructor loses it.
        newSPCredential.setItemName(cursor.getString(cursor.getColumnIndex(COL_ITEM_NAME)));

        return newSPCredential;
    }

    /**
     * A null or empty string changes nothing. Gateway access code and cookie may be absent and
     * are then set to null. Every other key must be present: the first missing key
     * raises JSONException, which is only logged. Fields before it stay set, and later ones keep
     * their old values.
     */
    public void convertStringtoObject(final String credsStr) {

        try {
            if (credsStr != null && credsStr.length() > 0) {
                JSONObject serializedCreds = new JSONObject(credsStr);

                setUsername(serializedCreds.getString(USERNAME));
                setPassword(serializedCreds.getString(PASSWORD));
                setDomain(serializedCreds.getString(DOMAIN));
                setWorkstation(serializedCreds.getString(WORKSTATION));
                setGatewayAccessCode(serializedCreds.optString(GATEWAY_ACCESS_CODE, null));
                setIsMaaS360Gateway(serializedCreds.getBoolean(IS_MAAS360_GATEWAY));
                setItemId(serializedCreds.getLong(ITEM_ID));
                setCookie(serializedCreds.optString(COOKIE, null));
                setResource(serializedCreds.getString(RESOURCE));
            }
        } catch (JSONException e) {
            Logger3.warn(LOG_TAG, "Exception in SPCredentials");
        }
    }

    /**
     * Item id, cookie, resource, gateway fields, times and auth status are not compared, so two
     * objects that differ only in cookie or item id are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        SPCredentials other = (SPCredentials) obj;
        if (mDomain == null) {
            if (other.mDomain != null) return false;
        } else if (!mDomain.equals(other.mDomain)) return false;
        if (mPassword == null) {
            if (other.mPassword != null) return false;
        } else if (!mPassword.equals(other.mPassword)) return false;
        if (mUsername == null) {
            if (other.mUsername != null) return false;
        } else if (!mUsername.equals(other.mUsername)) return false;
        if (mWorkstation == null) {
            if (other.mWorkstation != null) return false;
        } else if (!mWorkstation.equals(other.mWorkstation)) return false;
        if (mItemName == null) {
            if (other.mItemName != null) return false;
        } else if (!mItemName.equals(other.mItemName)) return false;
        return true;
    }

    public int getAuthStatus() {
        return mAuthStatus;
    }

    public String getCookie() {
        return mCookie;
    }

    public String getDomain() {
        return mDomain;
    }

    public long getExpiryTime() {
        return mExpiryTime;
    }

    /**
     * With username "user" and domain "corp" the result is "user@corp"; a null or empty domain
     * returns the username unchanged, and a null username returns null.
     */
    public String getFullUsername() {
        if (TextUtils.isEmpty(mDomain) || TextUtils.isEmpty(mUsername)) {
            return mUsername;
        }
        return mUsername + "@" + mDomain;
    }

    public String getGatewayAccessCode() {
        return mGatewayAccessCode;
    }

    public long getItemId() {
        return mItemId;
    }

    public String getItemName() {
        return mItemName;
    }

    public long getLastAuthTime() {
        return mLastAuthTime;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getResource() {
        return mResource;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getWorkstation() {
        return mWorkstation;
    }

    /**
     * Hashes the same five fields that equals compares, so equal objects get equal hashes; with
     * all five null the result is 1 multiplied by 31 five times, 28629151.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mDomain == null) ? 0 : mDomain.hashCode());
        result = prime * result + ((mPassword == null) ? 0 : mPassword.hashCode());
        result = prime * result + ((mUsername == null) ? 0 : mUsername.hashCode());
        result = prime * result + ((mWorkstation == null) ? 0 : mWorkstation.hashCode());
        result = prime * result + ((mItemName == null) ? 0 : mItemName.hashCode());
        return result;
    }

    public boolean isMaaS360Gateway() {
        return mIsMaaS360Gateway;
    }

    public void setAuthStatus(final int authStatus) {
        mAuthStatus = authStatus;
    }

    public void setCookie(final String cookie) {
        mCookie = cookie;
    }

    public void setDomain(final String domain) {
        mDomain = domain;
    }

    public void setExpiryTime(final long expiryTime) {
        mExpiryTime = expiryTime;
    }

    public void setGatewayAccessCode(final String gatewayAccessCode) {
        mGatewayAccessCode = gatewayAccessCode;
    }

    public void setIsMaaS360Gateway(final boolean isMaaS360Gateway) {
        mIsMaaS360Gateway = isMaaS360Gateway;
    }

    public void setItemId(final long itemId) {
        mItemId = itemId;
    }

    public void setItemName(final String itemName) {
        mItemName = itemName;
    }

    public void setLastAuthTime(final long lastAuthTime) {
        mLastAuthTime = lastAuthTime;
    }

    public void setPassword(final String password) {
        mPassword = password;
    }

    public void setResource(final String resource) {
        mResource = resource;
    }

    public void setUsername(final String username) {
        mUsername = username;
    }

    public void setWorkstation(final String workstation) {
        mWorkstation = workstation;
    }

    /**
     * org.json's put removes a key whose value is null, so null fields are left out. Reading such
     * a string back stops at the first required key that is absent, while an absent cookie or
     * access code just reads as null. Item name, auth status and times are not written here
     * because they live in their own columns.
     */
    public String toJsonString() {
        JSONObject objectToConvert = new JSONObject();

        try {
            objectToConvert.put(USERNAME, mUsername);
            objectToConvert.put(PASSWORD, mPassword);
            objectToConvert.put(DOMAIN, mDomain);
            objectToConvert.put(WORKSTATION, mWorkstation);
            objectToConvert.put(GATEWAY_ACCESS_CODE, mGatewayAccessCode);
            objectToConvert.put(IS_MAAS360_GATEWAY, mIsMaaS360Gateway);
            objectToConvert.put(ITEM_ID, mItemId);
            objectToConvert.put(COOKIE, mCookie);
            objectToConvert.put(RESOURCE, mResource);
        } catch (JSONException e) {}
        return objectToConvert.toString();
    }
    
    /**
     * The gateway flag is taken from isO365. Resource is set to "" so that serializing keeps its
     * required key. Cookie and access code stay null and are left out of the JSON, which reading
     * allows because both keys are optional.
     */
    public SPCredentials(String username, String password, String domain, String workStation, 
            long itemId, long lastAuthenticatedTime, long expiryTime, int authStatus, String name, boolean isO365) {
        this.mUsername = username;
        this.mPassword = password;
        this.mDomain = domain;
        this.mWorkstation = workStation;
        this.mItemId = itemId;
        this.mLastAuthTime = lastAuthenticatedTime;
        this.mExpiryTime = expiryTime;
        this.mAuthStatus = authStatus;
        this.mItemName = name;
        this.mIsMaaS360Gateway = isO365;
        this.mResource = "";
    }

    /**
     * Long.parseLong throws NumberFormatException if itemId is null or not a whole number. The
     * empty domain makes getFullUsername return the plain username, and the gateway flag stays
     * false.
     */
    public SPCredentials(String username, String cookie, String itemId, String resource) {
        this.mUsername = username;
        this.mCookie = cookie;
        this.mItemId = Long.parseLong(itemId);
        this.mDomain = "";
        this.mPassword = "";
        this.mWorkstation = "";
        this.mGatewayAccessCode = "";
        this.mResource = resource;
    }
    
    /**
     * Input that is null, empty or malformed leaves every field that was not reached at its
     * default, so a null string yields an object whose strings are all null.
     */
    public SPCredentials(final String credsStr) {
        convertStringtoObject(credsStr);
    }
    

}
