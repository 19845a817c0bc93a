/*
 * Rebuilds a StringListHolder from a safe-parcel encoded Parcel. It reads field headers until the
 * object's declared end, then builds the holder from a string list and an account name.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ParcelableDataCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = SafeParcelReader.validateObjectHeader(parcel);
    ArrayList<String> valueSet = null;
    String accountName = null;
    // Field 1 is the string list and field 2 the name. Unknown ids are skipped, and a field that
    // is absent stays null.
    while (parcel.dataPosition() < end) {
      int position = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(position)) {
        case 1:
          valueSet = SafeParcelReader.createStringList(parcel, position);
          break;
        case 2:
          accountName = SafeParcelReader.createString(parcel, position);
          break;
        default:
          SafeParcelReader.skipUnknownField(parcel, position);
          break;
      }
    }
    // Checks that reading stopped exactly at the object's declared end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    return new StringListHolder(valueSet, accountName);
  }

  @Override
  public final Object[] newArray(int size) {
    return new StringListHolder[size];
  }
}
