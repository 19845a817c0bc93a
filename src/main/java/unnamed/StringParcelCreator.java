/*
 * Rebuilds a StringParcel from a SafeParcelable-encoded Parcel by reading the object header, then
 * scanning field headers up to the end position it returned.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringParcelCreator implements Parcelable.Creator<StringParcel> {
    @Override // android.os.Parcelable.Creator
    public final StringParcel createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String value = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            // Fields other than id 1 are skipped, so a missing field leaves value null, and a
            // repeated field 1 keeps the last value read.
            if (SafeParcelReader.getFieldId(readHeader) != 1) {
                SafeParcelReader.skipUnknownField(parcel, readHeader);
            } else {
                value = SafeParcelReader.createString(parcel, readHeader);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new StringParcel(value);
    }

    @Override // android.os.Parcelable.Creator
    public final StringParcel[] newArray(int size) {
        return new StringParcel[size];
    }
}
