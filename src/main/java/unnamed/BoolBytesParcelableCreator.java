/*
 * Rebuilds a PrfExtensionOutput from a SafeParcel stream. The object header gives the end offset,
 * then field headers are read in turn until that offset: field 1 becomes the boolean, field 2 the
 * byte array, and any other id is skipped.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BoolBytesParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int y = SafeParcelReader.validateObjectHeader(parcel);
        boolean enabled = false;
        byte[] results = null;
        while (parcel.dataPosition() < y) {
            int p = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(p)) {
                case 1:
                    enabled = SafeParcelReader.readBoolean(parcel, p);
                    break;
                case 2:
                    results = SafeParcelReader.createByteArray(parcel, p);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, p);
                    break;
            }
        }
        // Throws when the read position does not match the declared end. A field absent from the
        // parcel keeps its default, false or null.
        SafeParcelReader.ensureAtEnd(parcel, y);
        return new PrfExtensionOutput(enabled, results);
    }

    @Override
    public final Object[] newArray(int size) {
        // Gives the Parcelable machinery a typed array when a whole array of these outputs is
        // read.
        return new PrfExtensionOutput[size];
    }
}
