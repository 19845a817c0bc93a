/*
 * Identifies a user by a user name and an optional domain, upper-casing the domain once in the
 * constructor so that equals, hashCode and getName all agree on it. getName and toString both
 * return the full name computed up front. equals and hashCode go through HashHelper on the user
 * name and the upper-cased domain.
 */
package unnamed;

import java.io.Serializable;
import java.security.Principal;
import java.util.Locale;

public class DomainUserPrincipal implements Principal, Serializable {
    private static final long serialVersionUID = -6870169797924406894L;
    public final String domain;
    public final String fullName;
    public final String username;

    /**
     * Rejects a null user name. A null domain stays null and an empty one stays empty, and in both
     * cases the full name is the bare user name.
     */
    public DomainUserPrincipal(String domain, String username) {
        if (username == null) {
            throw new IllegalArgumentException("User name may not be null");
        }
        this.username = username;
        if (domain != null) {
            // Locale.ENGLISH makes the upper-casing independent of the device locale, so a default
            // locale such as Turkish cannot change how "i" maps.
            this.domain = domain.toUpperCase(Locale.ENGLISH);
        } else {
            this.domain = null;
        }
        String upperDomain = this.domain;
        if (upperDomain == null || upperDomain.length() <= 0) {
            this.fullName = username;
            return;
        }
        // For example ("corp", "alice") gives "CORP/alice".
        this.fullName = this.domain + '/' + username;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getUsername() {
        return this.username;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof DomainUserPrincipal) {
            DomainUserPrincipal domainUserPrincipal = (DomainUserPrincipal) obj;
            // Compares the stored upper-case domain, so "corp" and "CORP" match. An empty domain
            // and a null domain do not match, even though both print the same name.
            return HashHelper.equal(this.username, domainUserPrincipal.username) && HashHelper.equal(this.domain, domainUserPrincipal.domain);
        }
        return false;
    }

    @Override // java.security.Principal
    public String getName() {
        return this.fullName;
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal principals always get equal
        // hash codes.
        return HashHelper.hashObject(HashHelper.hashObject(17, this.username), this.domain);
    }

    @Override
    public String toString() {
        return this.fullName;
    }
}
