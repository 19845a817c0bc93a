package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads a KeyIdentifier: the key type name under id 2 and the flags value under id 3.
 */
public final class KeyIdentifierCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String typeName = null;
        // A field missing from the parcel leaves its value null (type) or 0 (flags).
        int flags = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    typeName = SafeParcelReader.createString(parcel, header);
                    continue;
                case 3:
                    flags = SafeParcelReader.readInt(parcel, header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor rejects a missing or unknown type name and an unknown flags value.
        return new KeyIdentifier(typeName, flags);
    }

    @Override
    public final Object[] newArray(int size) {
        return new KeyIdentifier[size];
    }
}
