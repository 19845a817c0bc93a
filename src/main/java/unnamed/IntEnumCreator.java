/*
 * Recreates COSEAlgorithmIdentifier values from a Parcel by reading one int and mapping it with
 * fromCoseValue; a value that mapping rejects is rethrown as an unchecked RuntimeException.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.fido.fido2.api.common.COSEAlgorithmIdentifier;

final class IntEnumCreator
    implements Parcelable.Creator
{

    IntEnumCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int coseValue = parcel.readInt();
        try
        {
            return COSEAlgorithmIdentifier.fromCoseValue(coseValue);
        }
        catch (COSEAlgorithmIdentifier.UnsupportedAlgorithmIdentifierException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new COSEAlgorithmIdentifier[size];
    }
}
