/*
 * Rebuilds a ParcelData by reading tagged fields until the end offset from validateHeader: fields
 * 2 and 4 are ints, field 3 a string, others are skipped, and absent fields keep 0 or null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class P5Creator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        int secondInt = 0;
        String str = null;
        int firstInt = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 2:
                    firstInt = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    str = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    secondInt = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
            }
        }
        // Verifies the read position finished exactly at end.
        ParcelReader.ensureAtEnd(parcel, end);
        return new ParcelData(firstInt, str, secondInt);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ParcelData[i];
    }
}
