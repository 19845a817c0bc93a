/*
 * Keeps authentication state as strings in the application's preference store. Tokens become a
 * small JSON object holding the token text and expiry. Group sets and entitlements become JSON
 * arrays through the nested codec. Refresh tokens and group bits are stored unchanged. Each setter
 * writes under a fixed key and each getter reads the same key back, so writers and readers must
 * use identical key literals. restoreAuthData copies group, group-bit and entitlement strings that
 * are already encoded from a map straight into the store.
 */
package unnamed;

import android.text.TextUtils;

import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.webservices.AuthToken;
import com.zalrenex.maas360.android.webservices.Entitlement;
import com.zalrenex.maas360.android.webservices.impls.AuthTokenImpl;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class stores the authentication tokens in the preference store.
 */
public class AuthSessionStore implements AuthSessionStorage {

    public static final String TAG = "O4";
    public AuthJsonCodec authCodec = null;
    /**
     * Fetched once from the application instance in the constructor, so the application must be
     * available before this class is built; every read and write goes through it.
     */
    public AppPreferenceStore preferenceStore = null;

    public AuthSessionStore() {
        this.authCodec = new AuthJsonCodec();
        this.preferenceStore = MaaS360DocsApplication.getInstance().getDaoService().getPreferenceStore();
    }

    /**
     * Produces text such as {"token":"abc","expiry":1000}, which deserializeToken reads back by
     * the same two key names.
     */
    public static final String serializeToken(AuthToken token) {
        JSONObject tokenJson = new JSONObject();
        try {
            tokenJson.put("token", token.getToken());
            tokenJson.put("expiry", token.getExpiryTime());
        } catch (JSONException e) {
        }
        return tokenJson.toString();
    }

    /**
     * A null or empty string yields null instead of a token, so a key with nothing stored reads as
     * no token.
     */
    public static final AuthToken deserializeToken(String serializedToken) {
        if (TextUtils.isEmpty(serializedToken)) {
            return null;
        }
        AuthTokenImpl aTok = new AuthTokenImpl();
        try {
            // If parsing fails partway, the token is still returned with only the fields set
            // before the failure.
            JSONObject tkj = new JSONObject(serializedToken);
            aTok.setToken(tkj.getString("token"));
            aTok.setExpiryTime(tkj.getLong("expiry"));
        } catch (JSONException e) {
        }
        return aTok;
    }

    /**
     * storeToken and loadToken are the shared pair behind every token setter and getter, so both
     * sides always use the same JSON layout.
     */
    public final void storeToken(String key, AuthToken token) {
        this.preferenceStore.putString(key, serializeToken(token));
    }

    public final AuthToken loadToken(String key) {
        return deserializeToken(this.preferenceStore.getString(key));
    }

    @Override
    public void setDeviceToken(AuthToken token) {
        // Written under the same key that getDeviceToken reads.
        storeToken("AUTH_DEVICE_TOKEN_KEY", token);
    }

    @Override
    public AuthToken getDeviceToken() {
        return loadToken("AUTH_DEVICE_TOKEN_KEY");
    }

    @Override
    public void clearDeviceSession() {

    }

    @Override
    public void setUserToken(AuthToken token) {
        storeToken("AUTH_USER_TOKEN_KEY", token);
    }

    @Override
    public void clearUserSession() {

    }

    @Override
    public void setAdToken(AuthToken token) {
        storeToken("AUTH_AD_TOKEN_KEY", token);
    }

    @Override
    public void setGroups(Set<String> groupsSet) {
        // Stored as a JSON array of trimmed names; getGroups decodes it from the same key.
        String stringData = this.authCodec.encodeGroups(groupsSet);
        this.preferenceStore.putString("AUTH_GROUPS", stringData);
    }

    @Override
    public void setUserGroupsBits(String groupsString) {
        // Stored verbatim, without JSON encoding, and returned as-is by getUserGroupsBits.
        this.preferenceStore.putString("AUTH_USER_GROUPS_BITS", groupsString);
    }

    @Override
    public void setRefreshDeviceAuthToken(String token) {
        this.preferenceStore.putString("REFRESH_DEVICE_AUTH_TOKEN", token);
    }

    @Override
    public void setAdUserRefreshToken(String token) {
        this.preferenceStore.putString("REFRESH_AD_USER_AUTH_TOKEN", token);
    }

    @Override
    public void setMaasUserRefreshToken(String token) {
        this.preferenceStore.putString("REFRESH_MAAS_USER_AUTH_TOKEN", token);
    }

    @Override
    public void clearEntitlements() {

    }

    @Override
    public void setEntitlements(HashSet<Entitlement> entitlements) {
        // Each entitlement becomes an object with ns, name and isEnabled fields inside one JSON
        // array.
        String stringData = this.authCodec.encodeEntitlements(entitlements);
        this.preferenceStore.putString("AUTH_ENTITLEMENTS", stringData);
    }

    /**
     * This method restores the authSessionData.
     * @param data : The auth data
     */
    public void restoreAuthData(Map<String, String> data) {
        // Restore the groups data
        String groupData = data.get("AUTH_GROUPS");
        // An absent or empty value leaves the existing preference untouched and only logs, so a
        // partial map never wipes stored data.
        if (!TextUtils.isEmpty(groupData)) {
            // Store the group data
            this.preferenceStore.putString("AUTH_GROUPS", groupData);
        } else {
            Logger3.log(TAG, "No group data found");
        }

        // Restore the user group bits data
        String userGroupsBits = data.get("AUTH_USER_GROUPS_BITS");
        if (!TextUtils.isEmpty(userGroupsBits)) {
            // Store the user group bits data
            this.preferenceStore.putString("AUTH_USER_GROUPS_BITS", userGroupsBits);
        } else {
            Logger3.log(TAG, "No user group data found");
        }

        // Restore the entitlement data
        String entitlementData = data.get("AUTH_ENTITLEMENTS");
        if (!TextUtils.isEmpty(entitlementData)) {
            // Store the entitlements data
            this.preferenceStore.putString("AUTH_ENTITLEMENTS", entitlementData);
        } else {
            Logger3.log(TAG, "No entitlement data found");
        }
    }

    /**
     * Returns an empty set when nothing is stored or the stored text is not a JSON array.
     */
    public Set<String> getGroups() {
        String groupData = this.preferenceStore.getString("AUTH_GROUPS");
        return this.authCodec.decodeGroups(groupData);
    }

    public String getUserGroupsBits() {
        return this.preferenceStore.getString("AUTH_USER_GROUPS_BITS");
    }

    public static String getTag() { return TAG; }

    public static class AuthJsonCodec {

        public final JSONObject encodeEntitlement(Entitlement ePlist) {
            JSONObject packedObject = new JSONObject();
            try {
                packedObject.put("ns", ePlist.getNs());
                packedObject.put("name", ePlist.getName());
                packedObject.put("isEnabled", ePlist.isEnabled());
            } catch (JSONException e) {
                Logger3.logException(AuthSessionStore.getTag(), e, "Failed encoding entitlement");
            }
            return packedObject;
        }

        /**
         * The array order follows the HashSet iteration order, so the same set may encode in
         * different orders.
         */
        public String encodeEntitlements(HashSet<Entitlement> entPlistSet) {
            JSONArray packedOutput = new JSONArray();
            for (Entitlement entPlist : entPlistSet) {
                packedOutput.put(encodeEntitlement(entPlist));
            }
            return packedOutput.toString();
        }

        /**
         * Names are trimmed before writing, so " a" and "a" both store as "a" and collapse into
         * one entry when parsed back into a set.
         */
        public final String serializeGroups(Set<String> groups) {
            JSONArray packedOutput = new JSONArray();
            for (String group: groups) {
                packedOutput.put(group.trim());
            }
            return packedOutput.toString();
        }

        public String encodeGroups(Set<String> groups) {
            return serializeGroups(groups);
        }

        /**
         * If the JSON fails partway, the groups read before the error are still returned.
         */
        public final Set<String> parseGroups(String unpackInput) {
            Set<String> groups = new HashSet<>();
            if (!TextUtils.isEmpty(unpackInput)) {
                try {
                    JSONArray groupArr = new JSONArray(unpackInput);
                    for (int i = 0; i < groupArr.length();i++) {
                        // Trimming again on read also normalizes values that were written
                        // directly, as restoreAuthData does.
                        groups.add(groupArr.getString(i).trim());
                    }
                } catch (JSONException e) {
                    Logger3.logException(AuthSessionStore.getTag(), e, "Failed decoding " + unpackInput);
                }
            }
            return groups;
        }

        public Set<String> decodeGroups(String unpackInput) {
            return parseGroups(unpackInput);
        }
    }


}
