package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable pairing of a key type and an integer flags value.
 */
public class KeyIdentifier extends ParcelableBase {

    public final KeyType type;
	public final KeyFormat flags;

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
		ContextHolder.checkNotNull(typeString);

		try {
			// An unrecognised type string surfaces as IllegalArgumentException wrapping the
			// KeyTypeException.
			this.type = KeyType.fromString(typeString);
		} catch (KeyType.KeyTypeException e) {
			throw new IllegalArgumentException(e);
		}

		ContextHolder.checkNotNull(flags);

		try {
			// An unrecognised flags value is likewise rethrown as IllegalArgumentException.
			this.flags = KeyFormat.fromValue(flags);
		} catch (KeyFormat.KeyFormatException e) {
			throw new IllegalArgumentException(e);
		}
	}

    public String getTypeName() {
        return this.type.toString();
    }

    public int getFlags() {
        return this.flags.getValue();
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
        return HashUtil.hash(this.type, this.flags);
    }

    @Override
    public void writeToParcel(Parcel writer, int flags) {
        // Field 2 holds the type name and field 3 the flags value; the header opened here must be
        // closed with finishObjectHeader.
        int name = ParcelWriter.beginObjectHeader(writer);

        ParcelWriter.writeString(writer, 2, this.getTypeName(), false);
        ParcelWriter.writeInteger(writer, 3, this.getFlags(), false);

        ParcelWriter.finishObjectHeader(writer, name);
    }
}
