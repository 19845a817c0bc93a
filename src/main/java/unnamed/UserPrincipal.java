/*
 * Immutable Principal that holds a non-null user name. Equality and hash code depend only on that
 * name, so two instances with the same name are interchangeable in sets and maps. It is
 * Serializable with a fixed serialVersionUID.
 */
package unnamed;

import java.io.Serializable;
import java.security.Principal;

public final class UserPrincipal implements Principal, Serializable {

    private static final long serialVersionUID = -2266305184969850467L;

    public final String name;

    /**
     * Creates a user principal with the given user name.
     *
     * @param name the principals user name
     *
     */
    public UserPrincipal(final String name) {
        super();
        // A null name is rejected here, so getName, hashCode and toString never see null.
        if (name == null) {
            throw new IllegalArgumentException("User name may not be null");
        }
        this.name = name;
    }



    /*
     * (non-Javadoc)
     *
     * @see java.security.Principal#getName()
     */
    public String getName() {
        return this.name;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Starts from 17 and folds in the name's hash through LangUtils; because the name is
        // final, each call gives the same value.
        int hash = 17;
        hash = org.apache.http.util.LangUtils.hashCode(hash, this.name);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Any other type, including another Principal implementation with the same name, compares
        // unequal.
        if (object instanceof UserPrincipal) {
            UserPrincipal that = (UserPrincipal) object;
            if (org.apache.http.util.LangUtils.equals(this.name, that.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Renders as "[principal: " followed by the name and "]".
        StringBuilder buffer = new StringBuilder();
        buffer.append("[principal: ");
        buffer.append(this.name);
        buffer.append("]");
        return buffer.toString();
    }
}
