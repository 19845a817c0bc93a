package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class IntEnumCreator
    implements Parcelable.Creator
{

    IntEnumCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int i = parcel.readInt();
        try
        {
            return KeyFormat.fromValue(i);
        }
        catch (KeyFormat.UnsupportedValueException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new KeyFormat[i];
    }
}
