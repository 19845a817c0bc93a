/*
 * Rebuilds PackedData from a Parcel written in a field-tagged layout. createFromParcel reads the
 * object header to learn where the object ends, then reads field headers up to that position,
 * filling three byte arrays and a string array by field id. newArray supplies the typed arrays
 * that Parcelable needs.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class PackedDataCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new PackedData[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        byte[] firstBytes = null;
        byte[] secondBytes = null;
        byte[] thirdBytes = null;
        String[] strings = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 2:
                    firstBytes = ParcelReader.createByteArray(parcel, header);
                    break;
                case 3:
                    secondBytes = ParcelReader.createByteArray(parcel, header);
                    break;
                case 4:
                    thirdBytes = ParcelReader.createByteArray(parcel, header);
                    break;
                case 5:
                    strings = ParcelReader.createStringArray(parcel, header);
                    break;
                // Unknown ids are skipped rather than rejected, so parcels with extra fields still
                // parse; any field not seen stays null.
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // This runs after the loop, so ParcelReader can compare the final read position against
        // end.
        ParcelReader.ensureAtEnd(parcel, end);
        return new PackedData(firstBytes, secondBytes, thirdBytes, strings);
    }
}
