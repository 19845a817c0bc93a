package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String readString = parcel.readString();
        try {
            return KeyType.fromString(readString);
        } catch (KeyType.KeyTypeException e) {
            // createFromParcel cannot throw checked exceptions, so an unparsable string surfaces
            // as a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Object[] newArray(int i) {
        return new KeyType[i];
    }
}
