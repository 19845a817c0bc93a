package unnamed;

import java.security.Principal;

/**
 * User name, password, workstation and Windows domain for NTLM authentication. The principal is
 * DOMAIN/user, with the domain upper-cased.
 */
public class NtlmCredentials {
    private final DomainUserPrincipal principal;
    private final String password;
    private final String workstation;

    public NtlmCredentials(final String userName, final String password, final String workstation,
            final String domain) {
        if (userName == null) {
            throw new IllegalArgumentException("User name may not be null");
        }
        this.principal = new DomainUserPrincipal(domain, userName);
        this.password = password;
        this.workstation = workstation != null ? workstation.toUpperCase(java.util.Locale.ENGLISH) : null;
    }

    public Principal getUserPrincipal() {
        return principal;
    }

    public String getUserName() {
        return principal.getUsername();
    }

    public String getPassword() {
        return password;
    }

    public String getDomain() {
        return principal.getDomain();
    }

    public String getWorkstation() {
        return workstation;
    }
}
