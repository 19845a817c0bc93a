package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds PrfExtensionOutput from a tagged parcel, with field 1 as a boolean and field 2 as a
 * byte array.
 */
public final class BoolBytesParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int y = ParcelReader.validateObjectHeader(parcel);
        boolean z = false;
        byte[] bArr = null;
        // Reads fields up to the end offset from the header. Unknown ids are skipped; missing
        // fields stay false or null.
        while (parcel.dataPosition() < y) {
            int p = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(p)) {
                case 1:
                    z = ParcelReader.readBoolean(parcel, p);
                    break;
                case 2:
                    bArr = ParcelReader.createByteArray(parcel, p);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, p);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, y);
        return new PrfExtensionOutput(z, bArr);
    }

    @Override
    public final Object[] newArray(int i) {
        return new PrfExtensionOutput[i];
    }
}
