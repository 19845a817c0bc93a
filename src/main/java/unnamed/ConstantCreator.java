/*
 * Rebuilds ErrorCode values from a parcel by reading one int and mapping it through
 * ErrorCode.toErrorCode. An unsupported code is rethrown as an IllegalArgumentException wrapping
 * the original.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.fido.fido2.api.common.ErrorCode;

public final class ConstantCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int type = parcel.readInt();
        try {
            return ErrorCode.toErrorCode(type);
        } catch (ErrorCode.UnsupportedErrorCodeException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        return new ErrorCode[size];
    }
}
