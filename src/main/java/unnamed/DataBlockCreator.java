package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads an EncryptedPayload: the payload under id 2, then label, tag and signature under ids 3 to 5.
 */
public final class DataBlockCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        byte[] payload = null;
        String label = null;
        String tag = null;
        String signature = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    payload = SafeParcelReader.createByteArray(parcel, header);
                    continue;
                case 3:
                    label = SafeParcelReader.createString(parcel, header);
                    continue;
                case 4:
                    tag = SafeParcelReader.createString(parcel, header);
                    continue;
                case 5:
                    signature = SafeParcelReader.createString(parcel, header);
                    continue;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new EncryptedPayload(payload, label, tag, signature);
    }

    @Override
    public final Object[] newArray(int size) {
        return new EncryptedPayload[size];
    }
}
