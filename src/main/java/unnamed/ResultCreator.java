/*
 * Rebuilds a ParcelableResult from a parcel written as a run of tagged fields. createFromParcel
 * takes the end position from the header and reads field headers up to it. Field 1 is read as an
 * int, 2 as a Payload and 3 as a ResultDetails, and fields that are absent keep 0 or null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);

        int value = 0;
        Payload payload = null;
        ResultDetails details = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    value = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    payload = ParcelReader.readParcelable(parcel, header, Payload.CREATOR);
                    break;
                case 3:
                    details = ParcelReader.readParcelable(parcel, header, ResultDetails.CREATOR);
                    break;
                // Unknown field ids are skipped, so extra fields do not stop the read.
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableResult(value, payload, details);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableResult[size];
    }
}
