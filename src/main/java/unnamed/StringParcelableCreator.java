/*
 * Rebuilds a PublicKeyCredentialType from the string written to a Parcel, and newArray yields
 * arrays of that type for the Parcelable machinery.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialType;

public final class StringParcelableCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String readString = parcel.readString();
        try {
            return PublicKeyCredentialType.fromString(readString);
        } catch (PublicKeyCredentialType.UnsupportedPublicKeyCredTypeException e) {
            // An unsupported type string is rethrown unchecked, since createFromParcel cannot
            // declare the checked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        return new PublicKeyCredentialType[size];
    }
}
