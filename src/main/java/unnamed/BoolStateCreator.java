package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads field 1 as a boolean. Other field ids are skipped without failing, and an absent field
 * leaves the value false.
 */
public final class BoolStateCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(final Parcel parcel) {
      final int n = ParcelReader.validateObjectHeader(parcel);
      boolean rk = false;
      while (parcel.dataPosition() < n) {
         final int p = ParcelReader.readHeader(parcel);
         switch (ParcelReader.getFieldId(p)) {
            case 1:
               rk = ParcelReader.readBoolean(parcel, p);
               break;
            default:
               ParcelReader.skipUnknownField(parcel, p);
         }
      }
      ParcelReader.ensureAtEnd(parcel, n);
      return new CredPropsOutputs(rk);
   }

   @Override
   public final Object[] newArray(final int n) {
      return new CredPropsOutputs[n];
   }
}
