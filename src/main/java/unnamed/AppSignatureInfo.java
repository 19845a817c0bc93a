package unnamed;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

/**
 * Package name, signature hashes, version name and debuggable flag of an app.
 */
public class AppSignatureInfo {
    /**
     * The package name of the app.
     */
    public final String packageName;
    /**
     * SHA-512 hashes of the app's signing certificates.
     */
    public final Set<String> signatureHashes;
    /**
     * The application version of the app.
     */
    public final String versionName;
    /**
     * The debuggable flag for the app.
     */
    public final Boolean debuggable;

    /**
     * Parsing {@code packageInfo} to get {@code packageName}, {@code versionName} and
     * {@code signatureHashes}
     */
    public AppSignatureInfo(PackageInfo packageInfo, boolean debuggable) {
        // packageInfo.signatures is filled only when the package was fetched with signature flags;
        // a null array makes hashSignatures throw NullPointerException.
        this(packageInfo.packageName, hashSignatures(packageInfo.signatures), packageInfo.versionName, debuggable);
    }

    /**
     * Constructor for AppSignatureInfo.
     */
    public AppSignatureInfo(final String packageName, final Set<String> signatureHashes, final String versionName,
                            final boolean debuggable) {
        this.packageName = packageName;
        this.signatureHashes = signatureHashes;
        this.versionName = versionName;
        this.debuggable = debuggable;
    }


    /**
     * Performs a hash over each signature in {@code signatures}.
     *
     * @param signatures
     * @return the hash of each signature in {@code signatures}
     */
    public static Set<String> hashSignatures(Signature[] signatures) {
        // A set, so identical signatures collapse into one hash.
        Set<String> hashset = new HashSet<String>();
        for (Signature signature : signatures) {
            hashset.add(hashSignature(signature));
        }
        return hashset;
    }

    /*
     * Performs a SHA-512 hash over {@code signature}
     *
     * @param signature
     * @return Base64 encoded hash of {@code signature}
     */
    public static String hashSignature(Signature signature) {
        try {
            // Flags 10 are Base64.NO_WRAP | Base64.URL_SAFE: one line, '-' and '_' in place of '+'
            // and '/', padding kept. A 64-byte SHA-512 digest gives 88 characters.
            String digest = Base64.encodeToString(MessageDigest.getInstance("SHA-512").digest(signature.toByteArray()), 10);
            return digest;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("Platform does not supportSHA-512 hashing");
        }
    }

    /**
     * Returns true if {@code this} and {@code obj} represent the same tuple.
     *
     * @param obj
     * @return true if {@code this} and {@code obj} represent the same tuple
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || !(obj instanceof AppSignatureInfo)) {
            return false;
        }
        final boolean match;
        final AppSignatureInfo rhs = (AppSignatureInfo) obj;
        // debuggable is boxed from a primitive boolean, so == compares the shared Boolean.TRUE and
        // Boolean.FALSE instances. Set equality ignores the order of hashes.
        match = packageName.equals(rhs.packageName) && versionName.equals(rhs.versionName) &&
                debuggable == rhs.debuggable && signatureHashes.equals(rhs.signatureHashes);
        return match;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as hash * 92821 + next; the signature hashes are folded in as
        // the set's own hash code, which does not depend on iteration order.
        int prime = 92821;
        int hashCode = packageName.hashCode();
        hashCode = hashCode * prime + versionName.hashCode();
        hashCode = hashCode * prime + (debuggable.booleanValue() ? 1 : 0);
        hashCode = hashCode * prime + signatureHashes.hashCode();
        return hashCode;
    }
}
