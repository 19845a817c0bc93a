package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.fido.fido2.api.common.COSEAlgorithmIdentifier;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialType;

/**
 * Parcelable pairing of a key type and an integer flags value.
 */
public class KeyIdentifier extends ExtensionOutputs {

    public final PublicKeyCredentialType type;
	public final COSEAlgorithmIdentifier flags;

    public static final Parcelable.Creator<KeyIdentifier> CREATOR = new KeyIdentifierCreator();

    /**
     * Creates a new KeyIdentifier from a String representation of the key type and the integer
     * representation of the flags.
     *
     * @param typeString Type identifier of the key.
     * @param flags Integer value of the flags.
     * @throws IllegalArgumentException if either value is not recognized
     */
	public KeyIdentifier(String typeString, int flags) {
		Preconditions.checkNotNull(typeString);

		try {
			// An unrecognised type string surfaces as IllegalArgumentException wrapping the
			// UnsupportedPublicKeyCredTypeException.
			this.type = PublicKeyCredentialType.fromString(typeString);
		} catch (PublicKeyCredentialType.UnsupportedPublicKeyCredTypeException e) {
			throw new IllegalArgumentException(e);
		}

		Preconditions.checkNotNull(flags);

		try {
			// An unrecognised flags value is likewise rethrown as IllegalArgumentException.
			this.flags = COSEAlgorithmIdentifier.fromCoseValue(flags);
		} catch (COSEAlgorithmIdentifier.UnsupportedAlgorithmIdentifierException e) {
			throw new IllegalArgumentException(e);
		}
	}

    public String getTypeName() {
        return this.type.toString();
    }

    public int getFlags() {
        return this.flags.toCoseValue();
    }

    /**
     * equals and hashCode both use type and flags only, which keeps them consistent.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof KeyIdentifier)) {
            return false;
        }

        KeyIdentifier otherAsKeyReference = (KeyIdentifier) other;
        return this.type.equals(otherAsKeyReference.type) && this.flags.equals(otherAsKeyReference.flags);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.type, this.flags);
    }

    @Override
    public void writeToParcel(Parcel writer, int flags) {
        // Field 2 holds the type name and field 3 the flags value; the header opened here must be
        // closed with finishObjectHeader.
        int name = SafeParcelWriter.beginObjectHeader(writer);

        SafeParcelWriter.writeString(writer, 2, this.getTypeName(), false);
        SafeParcelWriter.writeIntegerObject(writer, 3, this.getFlags(), false);

        SafeParcelWriter.finishObjectHeader(writer, name);
    }
}
