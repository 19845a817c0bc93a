package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ParcelableResult from a tagged parcel layout, in which each field is read by its id.
 */
public final class ConnectionResultCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(final int n) {
        return new ParcelableResult[n];
    }

    @Override
    public final Object createFromParcel(final Parcel parcel) {
        // The object header gives the end position; field id 1 is the int and id 2 the nested
        // data. Any other id is skipped, so unknown fields are tolerated, and a missing field
        // keeps 0 or null.
        final int end = ParcelReader.readObjectHeader(parcel);
        int intField = 0;
        ParcelableResultData data = null;
        while (parcel.dataPosition() < end) {
            final int header = ParcelReader.readFieldHeader(parcel);
            final int fieldId = ParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    ParcelReader.skipField(parcel, header);
                } else {
                    data = ParcelReader.readParcelable(parcel, header, ParcelableResultData.CREATOR);
                }
            } else {
                intField = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new ParcelableResult(intField, data);
    }
}
