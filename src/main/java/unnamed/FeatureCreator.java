package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class FeatureCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields are read until the end position returned for the header. Absent fields keep their
        // defaults: name null, int 0, long -1.
        int end = ParcelReader.validateHeader(parcel);
        long longValue = -1;
        int intValue = 0;
        String name = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    name = ParcelReader.readString(parcel, header);
                    break;
                case 2:
                    intValue = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    longValue = ParcelReader.readLong(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped, so a parcel with extra fields still reads.
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // This checks that reading stopped exactly at the end position.
        ParcelReader.ensureAtEnd(parcel, end);
        return new Feature(name, intValue, longValue);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Feature[size];
    }
}
