/*
 * Plain mutable holder for one stored credential: username, password and domain, plus the item id,
 * item name, the last authentication and expiry times and an integer auth status for the item it
 * belongs to. Nothing is validated, and unset fields stay null or zero. USERNAME, PASSWORD and
 * DOMAIN are the key strings that the gateway subclass uses when it writes the credential to JSON
 * and reads it back.
 */
package com.zalrenex.maas360.android.control.docstore.authModels;

public class BaseCredentials {

    public static String USERNAME = "USERNAME";
    public static String PASSWORD = "PASSWORD";
    public static String DOMAIN = "DOMAIN";

    private String mUsername;
    private String mPassword;
    private String mDomain;
    private String mItemId;
    private String mItemName;
    private long mLastAuthTime;
    private long mExpiryTime;
    private int mAuthStatus;

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        this.mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    public String getDomain() {
        return mDomain;
    }

    public void setDomain(String domain) {
        this.mDomain = domain;
    }

    public String getItemId() {
        return mItemId;
    }

    public void setItemId(String itemId) {
        this.mItemId = itemId;
    }

    public long getLastAuthTime() {
        return mLastAuthTime;
    }

    public void setLastAuthTime(long lastAuthTime) {
        this.mLastAuthTime = lastAuthTime;
    }

    public long getExpiryTime() {
        return mExpiryTime;
    }

    public void setExpiryTime(long expiryTime) {
        this.mExpiryTime = expiryTime;
    }

    public int getAuthStatus() {
        return mAuthStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.mAuthStatus = authStatus;
    }

    public String getItemName() {
        return mItemName;
    }

    public void setItemName(String itemName) {
        this.mItemName = itemName;
    }
}
