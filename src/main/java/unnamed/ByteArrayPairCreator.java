/*
 * Rebuilds a ByteArrayPair from a safe-parcel Parcel. It validates the object header to learn
 * where the object ends, then reads header-prefixed fields up to that end: field 1 becomes the
 * key, field 2 the value, and any other field is skipped. A field missing from the parcel stays
 * null, and a repeated field keeps its last value.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ByteArrayPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        int validate = SafeParcelReader.validateObjectHeader(source);
        byte[] key = null;
        byte[] value = null;

        while (source.dataPosition() < validate) {
            int next = SafeParcelReader.readHeader(source);
            switch (SafeParcelReader.getFieldId(next)) {
                case 1:
                    key = SafeParcelReader.createByteArray(source, next);
                    break;
                case 2:
                    value = SafeParcelReader.createByteArray(source, next);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(source, next);
            }
        }

        // The field loop must finish exactly at the end position taken from the header before the
        // pair is built.
        SafeParcelReader.ensureAtEnd(source, validate);
        return new ByteArrayPair(key, value);
    }

    @Override
    public final Object[] newArray(int count) {
        return new ByteArrayPair[count];
    }
}
