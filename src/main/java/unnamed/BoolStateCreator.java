/*
 * Rebuilds a CredPropsOutputs from a safe-parcel. It reads the object header, walks each field up
 * to the object's end offset, keeps field 1 as a boolean and skips every other field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class BoolStateCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(final Parcel parcel) {
      final int n = SafeParcelReader.validateObjectHeader(parcel);
      // Stays false when field 1 is absent from the parcel.
      boolean rk = false;
      while (parcel.dataPosition() < n) {
         final int p = SafeParcelReader.readHeader(parcel);
         switch (SafeParcelReader.getFieldId(p)) {
            case 1:
               rk = SafeParcelReader.readBoolean(parcel, p);
               break;
            default:
               SafeParcelReader.skipUnknownField(parcel, p);
         }
      }
      // Confirms that reading stopped exactly at the end offset n taken from the header.
      SafeParcelReader.ensureAtEnd(parcel, n);
      return new CredPropsOutputs(rk);
   }

   @Override
   public final Object[] newArray(final int n) {
      return new CredPropsOutputs[n];
   }
}
