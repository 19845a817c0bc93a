/*
 * Parcelable creator that rebuilds an object from one string read from the parcel using
 * StringSerializable.fromString, wrapping a parse failure in an unchecked RuntimeException.
 * newArray creates typed StringSerializable arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringSerializableCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        String value = parcel.readString();
        try {
            return StringSerializable.fromString(value);
        }
        catch (StringSerializable.StringSerializableException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new StringSerializable[i];
    }
}
