package unnamed;

/** Kinds of sign-in authority. */
public final class AuthorityInfo {
    public enum AuthorityType {
        /** Azure Active Directory. */
        AAD,
        /** Azure AD B2C. */
        B2C,
        /** Active Directory Federation Services. */
        ADFS
    }

    private AuthorityInfo() {
    }
}
