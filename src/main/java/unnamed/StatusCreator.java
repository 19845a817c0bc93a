/*
 * Rebuilds a Status from a safe-parcel stream, reading an int (field 1), a string (2), a
 * PendingIntent (3) and a Payload (4) in any order. Unknown fields are skipped.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class StatusCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel parcel) {
		Status status;
		String str = null;
		int objectHeader = ParcelReader.readObjectHeader(parcel);
		Payload payload = null;
		int k = 0;
		PendingIntent pendingIntent = null;

		// Each case continues the loop. Once the read position reaches the end recorded from the
		// header, control falls through to finish the header and build the Status.
		while (true) {
			if (parcel.dataPosition() < objectHeader) {
				int i = ParcelReader.readFieldHeader(parcel);
				switch (ParcelReader.getFieldId(i)) {
					default:
						ParcelReader.skipUnknownField(parcel, i);
						continue;
					case 4:
						payload = (Payload) ParcelReader.readParcelable(parcel, i, Payload.CREATOR);
						continue;
					case 3:
						pendingIntent = (PendingIntent) ParcelReader.readParcelable(parcel, i, PendingIntent.CREATOR);
						continue;
					case 2:
						str = ParcelReader.readString(parcel, i);
						continue;
					case 1:
						k = ParcelReader.readInt(parcel, i);
					continue;
				}
			}
			ParcelReader.finishObjectHeader(parcel, objectHeader);
			status = new Status(k, str, pendingIntent, payload);
			return status;

		}
		
	}

	@Override
	public final Object[] newArray(int size) {
		return (Object[])new Status[size];
	}
}
