/*
 * Rebuilds a BooleanValue from a safe-parcel encoding: the object header gives the end offset,
 * fields are read one header at a time until that offset is reached, and the resulting boolean is
 * wrapped. newArray supplies typed arrays for the Parcelable framework.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BooleanParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean b = false;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            // field 1 holds the value, anything else is skipped
            switch (SafeParcelReader.getFieldId(header)) {
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
                }
                case 1: {
                    b = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // If field 1 never appears, the value stays at its default of false.
        return new BooleanValue(b);
    }

    @Override
    public final Object[] newArray(final int n) {
        return new BooleanValue[n];
    }
}
