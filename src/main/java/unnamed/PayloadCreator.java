package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Payload from a header that gives the end offset, followed by fields tagged 1 to 4.
 */
public final class PayloadCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        int versionCode = 0;
        int statusCode = 0;
        PendingIntent pendingintent = null;
        String message = null;
        // Reads tagged fields until the end offset. Unknown ids are skipped, and absent fields
        // keep 0 or null.
        do {
            if (parcel.dataPosition() < end) {
                int header = ParcelReader.readFieldHeader(parcel);
                switch (ParcelReader.getFieldId(header)) {
                    case 1:
                        versionCode = ParcelReader.readInt(parcel, header);
                        break;
                    case 2:
                        statusCode = ParcelReader.readInt(parcel, header);
                        break;
                    case 3:
                        pendingintent = ParcelReader.createParcelable(parcel, header, PendingIntent.CREATOR);
                        break;
                    case 4:
                        message = ParcelReader.createString(parcel, header);
                        break;
                    default:
                        ParcelReader.skipField(parcel, header);
                        break;
                }
                continue;
            }
            // Reached only once every field before end has been consumed.
            ParcelReader.ensureAtEnd(parcel, end);
            return new Payload(versionCode, statusCode, pendingintent, message);
        } while (true);
    }

    @Override
    public final Object[] newArray(int i) {
        return new Payload[i];
    }

    public PayloadCreator() {
    }
}
