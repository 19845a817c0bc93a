package unnamed;

/** The authority part of an MSAL configuration. */
public interface AuthorityConfig {
    String getAuthority();

    String getType();

    boolean isUseAuthenticator();

    boolean isMultipleCloudsSupported();

    String getUserAgent();
}
