package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.zalrenex.maas360.android.control.docstore.MaaS360DocsApplication;
import com.zalrenex.maas360.android.control.docstore.constants.DocsConstants;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveAccessToken;
import com.zalrenex.maas360.android.control.docstore.onedrive.resources.OneDriveResourceWebservice;
import com.zalrenex.maas360.android.webservices.resources.v10.docs.DocsRootShare;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Sign-in state of the OneDrive shares. Each share's tokens, API end point and account name are
 * kept as one encrypted record in the credentials table (source ONE_DRIVE, item id = share id).
 * Requests go to the share's stored API end point; a share without one uses the OneDrive personal
 * API (https://api.onedrive.com/v1.0).
 */
public final class OneDriveAuth {
    private static final String TAG = "OneDriveAuth";

    /** Scopes a OneDrive token must carry for the app to list and change files. */
    public static final String[] REQUIRED_SCOPES = {"onedrive.readwrite", "wl.offline_access"};

    private static final String AUTHORITY = "https://login.microsoftonline.com/common";
    private static final String PERSONAL_CLIENT_ID_SETTING = "onedrive.personal.client_id";
    private static final String PERSONAL_CLIENT_SECRET_SETTING = "onedrive.personal.client_secret";

    /** The stored record of one share. */
    static class Record {
        @SerializedName("access_token") String accessToken;
        @SerializedName("token_type") String tokenType;
        @SerializedName("expires_in") int expiresIn;
        @SerializedName("refresh_token") String refreshToken;
        @SerializedName("user_id") String userId;
        @SerializedName("scope") String scope;
        @SerializedName("resource") String serviceResourceId;
        @SerializedName("api_end_point") String apiEndPoint;
        @SerializedName("user_name") String userName;
    }

    private OneDriveAuth() {
    }

    // ---- tokens

    /** The encrypted record for the share of this token, with the given end point and account. */
    public static String storeToken(OneDriveAccessToken token, String apiEndPointUri, String accountUsername) {
        Record record = fromToken(token, new Record());
        record.apiEndPoint = apiEndPointUri;
        record.userName = accountUsername;
        return encrypt(record, getEncryptionKey(token.getShareId()), getEncryptionSalt(token.getShareId()));
    }

    /** The encrypted record after a token refresh: new tokens, the share's end point and account kept. */
    public static String encryptToken(OneDriveAccessToken token, String key, String salt) {
        Record stored = readRecord(token.getShareId());
        return encrypt(fromToken(token, stored != null ? stored : new Record()), key, salt);
    }

    /** The share's tokens, or null when it is not signed in. */
    public static OneDriveAccessToken getOneDriveAccessToken(String shareId) {
        Record r = readRecord(shareId);
        if (r == null) {
            return null;
        }
        return new OneDriveAccessToken(shareId, r.tokenType, r.expiresIn, r.scope, r.accessToken, r.refreshToken,
                r.userId, r.serviceResourceId);
    }

    public static OneDriveAccessToken getToken(String shareId) {
        return getOneDriveAccessToken(shareId);
    }

    /**
     * Trades the share's refresh token for new tokens (stored by OneDriveAccessToken). A refused
     * refresh token (400) signs the share out.
     */
    public static void refreshToken(String shareId) {
        OneDriveAccessToken token = getOneDriveAccessToken(shareId);
        if (token == null || TextUtils.isEmpty(token.getRefreshToken())) {
            return;
        }
        token.executeToGetNewAccessTokenUsingRefreshToken();
        if (!token.isRequestSuccessfulToGetNewAccessToken() && token.isRefreshTokenExpired()) {
            Logger3.warn(TAG, "Refresh token refused, signing out share " + shareId);
            clearAuth(shareId);
        }
    }

    public static void clearAuth(String shareId) {
        CredentialsDao.getInstance().deleteEntry(DocsConstants.DocsSource.ONE_DRIVE, shareId);
    }

    // ---- account

    public static String getAccountUserName(String shareId) {
        Record r = readRecord(shareId);
        return r != null ? r.userName : null;
    }

    public static String getAccountName(String shareId) {
        return getAccountUserName(shareId);
    }

    public static String getUserName(String shareId) {
        return getAccountUserName(shareId);
    }

    public static String getLoginHint(String shareId) {
        return getAccountUserName(shareId);
    }

    /** The share's own Azure client id (OneDrive for Business), or null for OneDrive personal. */
    public static String getBusinessClientId(String shareId) {
        DocsRootShare share = new RootShareStore(MaaS360DocsApplication.getInstance()).getRootShareById(shareId);
        if (share == null || TextUtils.isEmpty(share.getCloudSourceClientId())) {
            return null;
        }
        return share.getCloudSourceClientId();
    }

    public static String getAuthority(String shareId) {
        return AUTHORITY;
    }

    /** The app's OneDrive personal registration, from the app settings; null where not set. */
    public static String getPersonalClientId() {
        return prefs().getString(PERSONAL_CLIENT_ID_SETTING, null);
    }

    public static String getPersonalClientSecret() {
        return prefs().getString(PERSONAL_CLIENT_SECRET_SETTING, null);
    }

    // ---- addresses

    /** The share's API base: its stored end point, else the OneDrive personal API. */
    public static Uri.Builder getBaseUriBuilder(String shareId) {
        Record r = readRecord(shareId);
        String base = (r != null && !TextUtils.isEmpty(r.apiEndPoint)) ? r.apiEndPoint
                : OneDriveResourceWebservice.HTTPS + "://" + OneDriveResourceWebservice.AUTHORITY_URL + "/"
                        + OneDriveResourceWebservice.VERSION;
        return Uri.parse(base).buildUpon();
    }

    public static Uri.Builder builderForShare(String shareId) {
        return getBaseUriBuilder(shareId);
    }

    public static Uri.Builder getApiUriBuilder(String shareId) {
        return getBaseUriBuilder(shareId);
    }

    public static Uri.Builder getBaseUri(String shareId) {
        return getBaseUriBuilder(shareId);
    }

    /** A OneDrive parent path ("/drive/root:/Documents") as the user reads it ("/Documents"). */
    public static String resolvePath(String oneDrivePath) {
        if (oneDrivePath == null) {
            return null;
        }
        int root = oneDrivePath.indexOf("root:");
        String path = root >= 0 ? oneDrivePath.substring(root + "root:".length()) : oneDrivePath;
        return path.isEmpty() ? "/" : Uri.decode(path);
    }

    // ---- encryption of the stored record

    /** The secret the record key is made from: this device's id and the app's package. */
    public static String getEncryptionKey(String shareId) {
        Context context = MaaS360DocsApplication.getInstance();
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return context.getPackageName() + ":" + deviceId;
    }

    public static String getEncryptionSalt(String shareId) {
        return "onedrive:" + shareId;
    }

    private static Record fromToken(OneDriveAccessToken token, Record record) {
        record.accessToken = token.getAccessToken();
        record.tokenType = token.getTokenType();
        record.expiresIn = token.getExpiresIn();
        record.refreshToken = token.getRefreshToken();
        record.userId = token.getUserId();
        record.scope = token.getScope();
        if (token.getServiceResourceId() != null) {
            record.serviceResourceId = token.getServiceResourceId();
        }
        return record;
    }

    private static Record readRecord(String shareId) {
        String stored = CredentialsDao.getInstance().getCredentials(DocsConstants.DocsSource.ONE_DRIVE, shareId);
        if (TextUtils.isEmpty(stored)) {
            return null;
        }
        try {
            byte[] all = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, getEncryptionKey(shareId), getEncryptionSalt(shareId),
                    java.util.Arrays.copyOfRange(all, 0, 16));
            String json = new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
            return new Gson().fromJson(json, Record.class);
        } catch (GeneralSecurityException | IllegalArgumentException | JsonParseException e) {
            Logger3.error(TAG, e, "Stored OneDrive credentials can't be read for share " + shareId);
            return null;
        }
    }

    private static String encrypt(Record record, String key, String salt) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] data = cipher(Cipher.ENCRYPT_MODE, key, salt, iv)
                    .doFinal(new Gson().toJson(record).getBytes(StandardCharsets.UTF_8));
            byte[] all = new byte[16 + data.length];
            System.arraycopy(iv, 0, all, 0, 16);
            System.arraycopy(data, 0, all, 16, data.length);
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Can't encrypt OneDrive credentials", e);
        }
    }

    private static Cipher cipher(int mode, String key, String salt, byte[] iv) throws GeneralSecurityException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] keyBytes = factory.generateSecret(new PBEKeySpec(key.toCharArray(),
                salt.getBytes(StandardCharsets.UTF_8), 1000, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MaaS360DocsApplication.getInstance());
    }
}
