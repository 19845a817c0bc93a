package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads ByteArrayPairs whose flat key/value array is written under id 1.
 */
public final class ByteArrayPairsCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        byte[][] pairs = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) == 1) {
                pairs = SafeParcelReader.createByteArrayArray(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The constructor checks the array, so a parcel without field 1 fails there.
        return new ByteArrayPairs(pairs);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ByteArrayPairs[size];
    }
}
