package unnamed;

import android.text.TextUtils;

/**
 * An Azure AD authority given by its URL (default: the multi-tenant "common" authority), signed in
 * through the browser.
 */
public class AuthorityConfigImpl implements AuthorityConfig {
    public static final String DEFAULT_AUTHORITY = "https://login.microsoftonline.com/common";

    private final String authority;

    public AuthorityConfigImpl(String authority) {
        this.authority = TextUtils.isEmpty(authority) ? DEFAULT_AUTHORITY : authority;
    }

    @Override
    public String getAuthority() {
        return authority;
    }

    @Override
    public String getType() {
        return "AAD";
    }

    @Override
    public boolean isUseAuthenticator() {
        return false;
    }

    @Override
    public boolean isMultipleCloudsSupported() {
        return false;
    }

    @Override
    public String getUserAgent() {
        return "DEFAULT";
    }
}
