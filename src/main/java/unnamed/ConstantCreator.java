package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConstantCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The parcel holds only the int code.
        int type = parcel.readInt();
        try {
            return CodeConstant.fromCode(type);
        } catch (CodeConstant.UnsupportedCodeException e) {
            // Wrapped because createFromParcel cannot throw checked exceptions.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        return new CodeConstant[size];
    }
}
