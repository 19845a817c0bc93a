package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A creator for {@link BooleanResult}.
 */
public final class BooleanResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads fields until the end position. Unknown field ids are skipped, so extra fields do
        // not break reading. A missing field 1 leaves the result false.
        int position = ParcelReader.readEndPosition(parcel);
        boolean result = false;
        while (parcel.dataPosition() < position) {
            int id = ParcelReader.readFieldHeader(parcel);
            switch (ParcelReader.getFieldId(id)) {
                case 1:
                    result = ParcelReader.readBoolean(parcel, id);
                    break;
                default:
                    ParcelReader.skipField(parcel, id);
            }
        }
        ParcelReader.finishParcel(parcel, position);
        return new BooleanResult(result);
    }

    /**
     * Creates and returns a new array of size {@code size}.
     *
     * @param size The size of the returned array.
     * @return The array.
     */
    @Override
    public final Object[] newArray(int size) {
        BooleanResult[] dataArray = new BooleanResult[size];
        return dataArray;
    }

}
