package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.fido.fido2.api.common.FidoAppIdExtension;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads field 2 as a string. Other field ids are skipped, and if field 2 is absent the extension
 * gets null (which its constructor refuses).
 */
public final class StringStateCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(final Parcel parcel) {
      final int n = SafeParcelReader.validateObjectHeader(parcel);
      String f = null;
      while (parcel.dataPosition() < n) {
         final int p = SafeParcelReader.readHeader(parcel);
         switch (SafeParcelReader.getFieldId(p)) {
            case 2:
               f = SafeParcelReader.createString(parcel, p);
               break;
            default:
               SafeParcelReader.skipUnknownField(parcel, p);
         }
      }
      SafeParcelReader.ensureAtEnd(parcel, n);
      return new FidoAppIdExtension(f);
   }

   @Override
   public final Object[] newArray(final int n) {
      return new FidoAppIdExtension[n];
   }
}
