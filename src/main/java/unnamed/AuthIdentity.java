package unnamed;

import java.security.Principal;

/**
 * Authentication identity is an abstract representation of a
 * {@link java.security.Principal} used for authentication.
 */
public interface AuthIdentity {

    Principal getPrincipal();

    String getName();

}
