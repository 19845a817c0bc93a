package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads field 2 as a string. Other field ids are skipped, and if field 2 is absent the saved state
 * gets null.
 */
public final class StringStateCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(final Parcel parcel) {
      final int n = ParcelReader.validateObjectHeader(parcel);
      String f = null;
      while (parcel.dataPosition() < n) {
         final int p = ParcelReader.readHeader(parcel);
         switch (ParcelReader.getFieldId(p)) {
            case 2:
               f = ParcelReader.createString(parcel, p);
               break;
            default:
               ParcelReader.skipUnknownField(parcel, p);
         }
      }
      ParcelReader.ensureAtEnd(parcel, n);
      return new StringSavedState(f);
   }

   @Override
   public final Object[] newArray(final int n) {
      return new StringSavedState[n];
   }
}
