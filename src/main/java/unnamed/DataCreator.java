/*
 * Reads a ParcelData from a safe-parcel encoded object. It validates the object header to get the
 * end offset, then reads field headers in a loop and dispatches on field id. Up to four values are
 * filled, and each stays null when its field is absent.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Creator is responsible for un-parceling {@link ParcelData} objects.
 */
public final class DataCreator implements Parcelable.Creator
{

    @Override
    public final Object createFromParcel(final Parcel source) {
        String first = null;
        Boolean flag = null;
        String second = null;
        String third = null;
        int end = SafeParcelReader.validateObjectHeader(source);
        while (source.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(source);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    first = SafeParcelReader.createString(source, header);
                    break;
                case 3:
                    flag = SafeParcelReader.readBooleanObject(source, header);
                    break;
                case 4:
                    second = SafeParcelReader.createString(source, header);
                    break;
                case 5:
                    third = SafeParcelReader.createString(source, header);
                    break;
                // Unknown field ids are skipped rather than rejected, so a parcel carrying extra
                // fields still decodes.
                default:
                    SafeParcelReader.skipUnknownField(source, header);
                    break;
            }
        }
        // Checks that reading stopped at the object's end offset before the result is built.
        SafeParcelReader.ensureAtEnd(source, end);
        return new ParcelData(first, flag, second, third);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new ParcelData[size];
    }
}
