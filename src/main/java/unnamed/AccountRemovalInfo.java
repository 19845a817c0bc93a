package unnamed;

/** Which MSAL account to sign out, and where it was signed in. */
public class AccountRemovalInfo {
    private final String clientId;
    private final String redirectUri;
    private final String loginHint;
    private final AuthConstants.AccountType accountType;
    private final String authority;
    private final String requestAuthority;

    public AccountRemovalInfo(String clientId, String redirectUri, String loginHint,
            AuthConstants.AccountType accountType, String authority, String requestAuthority) {
        this.clientId = clientId;
        this.redirectUri = redirectUri;
        this.loginHint = loginHint;
        this.accountType = accountType;
        this.authority = authority;
        this.requestAuthority = requestAuthority;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getLoginHint() {
        return loginHint;
    }

    public AuthConstants.AccountType getAccountType() {
        return accountType;
    }

    /** The authority the account was signed in at, else the one of the request. */
    public String getAuthority() {
        return authority != null ? authority : requestAuthority;
    }
}
