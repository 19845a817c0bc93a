package unnamed;

import android.text.TextUtils;

import java.util.Map;

/**
 * One MSAL token request: the resource (its scope is resource + "/.default"), the app registration
 * (client id, redirect URI), whether the user may be asked to sign in, the account to sign in (its
 * login hint, else a "login_hint" among the extra query parameters for the sign-in page) and those
 * parameters. It names no authority: AuthorityConfigImpl's default serves.
 */
public class MsalRequestParams {
    private final String resource;
    private final String clientId;
    private final String redirectUri;
    private final boolean interactive;
    private final String loginHint;
    private final boolean prompt;
    private final boolean conditionalAccessEnabled;
    private final Map<String, String> extraOptions;

    public MsalRequestParams(String resource, String clientId, String redirectUri, boolean interactive,
            String loginHint, boolean prompt, boolean conditionalAccessEnabled, Map<String, String> extraOptions) {
        this.resource = resource;
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.interactive = interactive;
        this.loginHint = loginHint;
        this.prompt = prompt;
        this.conditionalAccessEnabled = conditionalAccessEnabled;
        this.extraOptions = extraOptions;
    }

    public String getResource() {
        return resource;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public String getAuthority() {
        return null;
    }

    public boolean isPrompt() {
        return prompt;
    }

    public boolean isConditionalAccessEnabled() {
        return conditionalAccessEnabled;
    }

    public Map<String, String> getExtraOptions() {
        return extraOptions;
    }

    public String getLoginHint() {
        if (!TextUtils.isEmpty(loginHint)) {
            return loginHint;
        }
        return extraOptions != null ? extraOptions.get("login_hint") : null;
    }

    /** The MSAL scope of the resource. */
    public String getScope() {
        String r = resource == null ? "https://graph.microsoft.com" : resource;
        return (r.endsWith("/") ? r : r + "/") + ".default";
    }
}
