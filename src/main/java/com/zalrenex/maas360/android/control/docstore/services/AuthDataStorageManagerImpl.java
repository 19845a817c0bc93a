/*
 * Keeps authentication data as string values in the user profile DAO. Tokens are written as JSON
 * objects holding the token and its expiry. Group sets and entitlement lists are turned to JSON
 * arrays by the nested encoder. Refresh-token names and group bits are stored as given. Each store
 * method writes under a fixed key, and the matching retrieve method reads the same key back and
 * decodes it.
 */
package com.zalrenex.maas360.android.control.docstore.services;

import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.userprofile.IUserProfileDao;
import com.zalrenex.maas360.android.webservices.AuthDataStorageManager;
import com.zalrenex.maas360.android.webservices.AuthToken;
import com.zalrenex.maas360.android.webservices.Entitlement;
import com.zalrenex.maas360.android.webservices.impls.AuthTokenImpl;
import com.zalrenex.maas360.util.Maas360Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the @AuthDataStorageManager interface.
 * 
 * 
 */
public class AuthDataStorageManagerImpl implements AuthDataStorageManager {

    private static final String TAG = AuthDataStorageManagerImpl.class.getSimpleName();
    /**
     * The encoder has no state, so one instance serves every call.
     */
    private AuthDataEncoder encoder = null;
    /**
     * The DAO is fetched once at construction, so the application and its DAO service must already
     * be set up before this class is created.
     */
    IUserProfileDao userProfileDao = null;
     
    public AuthDataStorageManagerImpl() {
        this.encoder = new AuthDataEncoder();
        userProfileDao = MaaS360DocsApplication.getApplication().getDaoService().getUserProfileDao(); 
    }

    @Override
    public AuthToken retrieveDeviceAuthToken() {
        return retrieveToken("AUTH_DEVICE_TOKEN_KEY");
    }

    @Override
    public void storeDeviceAuthToken(AuthToken deviceAuthToken) {
        storeToken("AUTH_DEVICE_TOKEN_KEY", deviceAuthToken);
    }

    @Override
    public void storeMaaS360UserAuthToken(AuthToken maas360UserAuthToken) {
        storeToken("AUTH_USER_TOKEN_KEY", maas360UserAuthToken);
    }

    @Override
    public void storeDeviceAuthRefreshToken(String username) {
        userProfileDao.insertKey(
                "REFRESH_DEVICE_AUTH_TOKEN", username);
    }

    @Override
    public void storeADUserAuthRefreshToken(String user) {
        userProfileDao.insertKey(
                "REFRESH_AD_USER_AUTH_TOKEN", user);
    }

    @Override
    public void storeMaasUserAuthRefreshToken(String user) {
        userProfileDao.insertKey(
                "REFRESH_MAAS_USER_AUTH_TOKEN", user);
    }

    @Override
    public void storeADUserAuthToken(AuthToken adUserAuthToken) {
        storeToken("AUTH_AD_TOKEN_KEY", adUserAuthToken);
    }

    /**
     * Each of the three extras is written only when it is non-empty; when it is missing or empty,
     * a warning is logged and the stored value is left as it was.
     */
    public void handleAuthDataPersistence(Map<String, String> extras) {
        String data = extras.get("AUTH_GROUPS");
        if (!TextUtils.isEmpty(data)) {
            userProfileDao.insertKey("AUTH_GROUPS", data);
        } else {
            Maas360Logger.w(TAG, "No group data found");
        }

        data = extras.get("AUTH_USER_GROUPS_BITS");
        if (!TextUtils.isEmpty(data)) {
            userProfileDao.insertKey("AUTH_USER_GROUPS_BITS",
                    data);
        } else {
            Maas360Logger.w(TAG, "No user group data found");
        }

        data = extras.get("AUTH_ENTITLEMENTS");
        if (!TextUtils.isEmpty(data)) {
            userProfileDao.insertKey("AUTH_ENTITLEMENTS", data);
        } else {
            Maas360Logger.w(TAG, "No entitlement data found");
        }
    }

    private AuthToken retrieveToken(String key) {
        String encoded = userProfileDao.getValue(key);
        // A missing or empty stored value yields null rather than an empty token.
        return fromEncodedString(encoded);
    }

    private void storeToken(String key, AuthToken authToken) {
        userProfileDao.insertKey(key, encodeAuthToken(authToken));
    }

    /**
     * A JSONException is ignored, so the result may hold only the fields written before the
     * failure, possibly just an empty object.
     */
    public final static String encodeAuthToken(AuthToken token) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("token", token.getToken());
            jsonObj.put("expiry",
                    token.getExpiryTime());
        } catch (JSONException ignore) {
        }
        return jsonObj.toString();
    }

    /**
     * Returns null for null or empty input. For malformed JSON it returns a token object holding
     * only the fields set before parsing failed, possibly none, so a non-null result does not
     * guarantee both fields are present.
     */
    public final static AuthToken fromEncodedString(String encodedToken) {
        AuthTokenImpl authToken = null;

        if (!TextUtils.isEmpty(encodedToken)) {
            authToken = new AuthTokenImpl();
            try {
                JSONObject jsonObj = new JSONObject(encodedToken);
                authToken.setToken(jsonObj
                        .getString("token"));
                authToken.setExpiryTime(jsonObj
                        .getLong("expiry"));
            } catch (JSONException ignore) {
            }
        }

        return authToken;
    }

    @Override
    public void storeGroups(Set<String> groups) {
        // The stored array replaces any earlier group value under the same key, including one
        // written by handleAuthDataPersistence.
        String data = encoder.encodeGroup(groups);
        userProfileDao.insertKey("AUTH_GROUPS", data);
    }

    @Override
    public void storeUserGroupBits(String bits) {
        userProfileDao.insertKey("AUTH_USER_GROUPS_BITS",
                bits);
    }

    @Override
    public void storeEntitlements(List<Entitlement> entitlements) {
        String data = encoder.encodeEntitlement(entitlements);
        userProfileDao.insertKey("AUTH_ENTITLEMENTS", data);
    }

    public Set<String> retrieveGroups() {
        String data = userProfileDao.getValue("AUTH_GROUPS");
        // Decoding a missing value returns an empty set rather than null.
        return encoder.decodeGroup(data);
    }

    public String retrieveUserGroupBits() {
        return userProfileDao.getValue("AUTH_USER_GROUPS_BITS");
    }

    public static class AuthDataEncoder {

        public AuthDataEncoder() {
        }

        public String encodeGroup(Set<String> groups) {
            return encodeSet(groups);
        }

        private String encodeSet(Set<String> groupSet) {
            JSONArray jsonArray = new JSONArray();
            for (String group : groupSet) {
                // Names are trimmed both when encoding and when decoding, so a set holding "Sales
                // " and "Sales" is stored as ["Sales","Sales"] and read back as the single entry
                // {"Sales"}.
                jsonArray.put(group.trim());
            }
            return jsonArray.toString();
        }

        private Set<String> decodeSet(String encodedString) {
            Set<String> decodedSet = new HashSet<String>();
            // Empty or null input gives an empty set; on malformed input the error is logged and
            // any names read before the failure are kept.
            if (!TextUtils.isEmpty(encodedString)) {
                try {
                    JSONArray jsonArray = new JSONArray(
                            encodedString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        decodedSet.add(jsonArray.getString(i).trim());
                    }
                } catch (JSONException e) {
                    Maas360Logger.e(TAG,
                            "Failed decoding " + encodedString, e);
                }
            }
            return decodedSet;
        }

        public Set<String> decodeGroup(String data) {
            return decodeSet(data);
        }

        /**
         * Each entitlement becomes an object with ns, name and isEnabled fields, kept in list
         * order; this class only encodes entitlements and has no matching decoder.
         */
        public String encodeEntitlement(List<Entitlement> entitlements) {
            JSONArray jsonArray = new JSONArray();
            for (Entitlement entitlement : entitlements) {
                jsonArray.put(jsonEntitlement(entitlement));
            }
            return jsonArray.toString();
        }

        private JSONObject jsonEntitlement(Entitlement entitlement) {
            JSONObject jsonEntitlement = new JSONObject();
            try {
                jsonEntitlement.put(
                        "ns",
                        entitlement.getNs());
                jsonEntitlement.put(
                        "name",
                        entitlement.getName());
                jsonEntitlement.put(
                        "isEnabled",
                        entitlement.isEnabled());
            } catch (JSONException e) {
                // On failure the error is logged and the partly filled object is still added to
                // the array.
                Maas360Logger.e(TAG, "Failed encoding entitlement", e);
            }
            return jsonEntitlement;
        }
    }

}
