package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

/**
 * Reads UvmEntries whose entry list (VersionCode values) is written under id 1.
 */
public final class UvmEntriesCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // A parcel without field 1 gives null entries.
        ArrayList entries = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            if (SafeParcelReader.getFieldId(header) == 1) {
                entries = new ArrayList();
                SafeParcelReader.readList(parcel, header, entries, VersionCode.class.getClassLoader());
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new UvmEntries(entries);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UvmEntries[size];
    }
}
