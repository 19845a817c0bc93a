package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads a VersionCode whose fields are written under ids 1 to 3.
 */
public final class VersionCodeCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {

        short packageVersion = 0;
        int position = ParcelReader.validateObjectHeader(parcel);

        // A field missing from the parcel leaves its value at 0.
        int major = 0;
        short minor = 0;
        while (parcel.dataPosition() < position) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    major = ParcelReader.readInt(parcel, header);
                    continue;
                case 2:
                    minor = ParcelReader.readShort(parcel, header);
                    continue;
                case 3:
                    packageVersion = ParcelReader.readShort(parcel, header);
                    continue;
                default:
                    // Unknown ids are skipped, so parcels carrying extra fields still read.
                    ParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // Checks that reading stopped exactly at the object's end position.
        ParcelReader.ensureAtEnd(parcel, position);
        return new VersionCode(major, minor, packageVersion);
    }

    @Override
    public final Object[] newArray(int s) {
        return new VersionCode[s];
    }
}
