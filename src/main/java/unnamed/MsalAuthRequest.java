package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.nio.charset.StandardCharsets;

/**
 * An account-removal request the agent hands over (extra "Remove_account"): UTF-8 JSON with
 * client_id, authority_url, authority_type (AAD, B2C, ADFS) and account (the login name).
 */
public class MsalAuthRequest {
    @SerializedName("client_id")
    private String clientId;
    @SerializedName("authority_url")
    private String authorityUrl;
    @SerializedName("authority_type")
    private String authorityType;
    @SerializedName("account")
    private String account;

    /** Reads a request; sdkVersion is the agent's SDK level, logged with it. */
    public static MsalAuthRequest fromBytes(byte[] bytes, int sdkVersion) {
        if (bytes == null) {
            throw new IllegalArgumentException("No account-removal request");
        }
        try {
            MsalAuthRequest request = new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), MsalAuthRequest.class);
            Logger3.d("MsalAuthRequest", "removal request from agent sdk " + sdkVersion);
            return request;
        } catch (JsonParseException e) {
            throw new IllegalArgumentException("Unreadable account-removal request", e);
        }
    }

    public String getClientId() {
        return clientId;
    }

    public String getAuthorityUrl() {
        return authorityUrl;
    }

    public AuthorityInfo.AuthorityType getAuthorityType() {
        return authorityType == null ? AuthorityInfo.AuthorityType.AAD : AuthorityInfo.AuthorityType.valueOf(authorityType);
    }

    /** The account the request is for. */
    public String getAuthority() {
        return account;
    }
}
