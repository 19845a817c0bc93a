package unnamed;

import java.io.Serializable;

/** An account signed in through MSAL, as the app remembers it. */
public class StoredAccount implements Serializable {
    private final String clientId;
    private final String loginHint;
    private final AuthConstants.AccountType accountType;
    private final String authority;
    private boolean active = true;

    public StoredAccount(String clientId, String loginHint, AuthConstants.AccountType accountType, String authority) {
        this.clientId = clientId;
        this.loginHint = loginHint;
        this.accountType = accountType;
        this.authority = authority;
    }

    public String getClientId() {
        return clientId;
    }

    public String getLoginHint() {
        return loginHint;
    }

    public AuthConstants.AccountType getAccountType() {
        return accountType;
    }

    public String getAuthority() {
        return authority;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
