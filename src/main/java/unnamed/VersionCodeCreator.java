/*
 * Rebuilds a VersionCode from a safe parcel, reading field 1 as an int and fields 2 and 3 as
 * shorts.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class VersionCodeCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        short packageVersion = 0;
        int position = SafeParcelReader.validateObjectHeader(parcel);

        int major = 0;
        short minor = 0;
        // Headers are read until the object's end position, so field order does not matter.
        // Unknown ids are skipped, missing fields stay 0, and a repeated field keeps the last
        // value read.
        while (parcel.dataPosition() < position) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    major = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 2:
                    minor = SafeParcelReader.readShort(parcel, header);
                    continue;
                case 3:
                    packageVersion = SafeParcelReader.readShort(parcel, header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // ensureAtEnd rejects a parcel whose read position did not land exactly on the object's
        // end.
        SafeParcelReader.ensureAtEnd(parcel, position);
        return new VersionCode(major, minor, packageVersion);
    }

    /**
     * The array is needed by Parcelable.Creator; its elements start out null.
     */
    @Override
    public final Object[] newArray(int s) {
        return new VersionCode[s];
    }
}
