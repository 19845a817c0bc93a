/*
 * Parcelable.Creator that rebuilds a ConnectionResult from a safe-parcel object: it reads tagged
 * fields until the object's end offset, keeps the last value seen for each known tag, skips
 * unknown tags and then builds the result.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds a ConnectionResult from a header that gives the end offset, followed by fields tagged 1 to 4.
 */
public final class PayloadCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: status 0 and null intent and message.
        int versionCode = 0;
        int statusCode = 0;
        PendingIntent pendingintent = null;
        String message = null;
        // The loop leaves only through the return, once the position reaches end.
        do {
            if (parcel.dataPosition() < end) {
                int header = SafeParcelReader.readHeader(parcel);
                switch (SafeParcelReader.getFieldId(header)) {
                    case 1:
                        versionCode = SafeParcelReader.readInt(parcel, header);
                        break;
                    case 2:
                        statusCode = SafeParcelReader.readInt(parcel, header);
                        break;
                    case 3:
                        pendingintent = SafeParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                        break;
                    case 4:
                        message = SafeParcelReader.createString(parcel, header);
                        break;
                    default:
                        // Unknown tags are skipped by their encoded size, so a parcel with extra
                        // fields still reads.
                        SafeParcelReader.skipUnknownField(parcel, header);
                        break;
                }
                continue;
            }
            // Checks that reading stopped exactly at end before building the result.
            SafeParcelReader.ensureAtEnd(parcel, end);
            // The public constructor sets version 1, the only version ConnectionResult writes.
            return new ConnectionResult(statusCode, pendingintent, message);
        } while (true);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ConnectionResult[size];
    }

    public PayloadCreator() {
    }
}
