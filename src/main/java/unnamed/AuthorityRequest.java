package unnamed;

import java.util.Map;

/** A request from the agent to sign an account out of an authority, for both kinds of sign-in. */
public class AuthorityRequest extends AccountRemovalInfo {
    private final AuthorityInfo.AuthorityType authorityType;
    private final Map<String, String> extras;

    public AuthorityRequest(String clientId, String redirectUri, String authority,
            AuthorityInfo.AuthorityType authorityType, String loginHint, Map<String, String> extras) {
        super(clientId, redirectUri, loginHint, AuthConstants.AccountType.BOTH, authority, authority);
        this.authorityType = authorityType;
        this.extras = extras;
    }

    public AuthorityInfo.AuthorityType getAuthorityType() {
        return authorityType;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
