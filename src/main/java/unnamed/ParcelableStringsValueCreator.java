/*
 * Rebuilds a ParcelableStrings.Value by parsing a single string read from the parcel. A parse
 * failure is rethrown as an unchecked RuntimeException, because createFromParcel cannot declare
 * checked exceptions.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/** Creator for {@link ParcelableStrings.Value}, parsed from a string in the parcel. */
public final class ParcelableStringsValueCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        String rawResult = in.readString();
        try {
            return ParcelableStrings.Value.parse(rawResult);
        } catch (ParcelableStrings.ParseException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelableStrings.Value[size];
    }
}
