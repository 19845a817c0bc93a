/*
 * Wraps an object so equality and hashing go by reference identity rather than by the object's own
 * equals and hashCode, e.g. two equal but distinct strings give distinct keys.
 */
package unnamed;

public final class IdentityKey {
    public final int identityHash;
    public final Object wrapped;

    public IdentityKey(final Object o) {
        this.identityHash = System.identityHashCode(o);
        this.wrapped = o;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof IdentityKey)) {
            return false;
        }
        final IdentityKey identityKey = (IdentityKey)o;
        return this.identityHash == identityKey.identityHash && this.wrapped == identityKey.wrapped;
    }

    @Override
    public int hashCode() {
        return this.identityHash;
    }
}
