/*
 * Rebuilds a TelemetryData from a safe-parcel stream. It reads field 1 as an int and field 2 as a
 * typed list of MethodInvocation, and skips unknown fields until the object's end position.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class ListResultCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int i = SafeParcelReader.validateObjectHeader(parcel);
    ArrayList<MethodInvocation> arrayList = null;
    int j = 0;
    // Fields may come in any order. Missing ones keep their defaults of 0 and null, and a repeated
    // field keeps its last value.
    while (parcel.dataPosition() < i) {
      int k = SafeParcelReader.readHeader(parcel);
      switch (SafeParcelReader.getFieldId(k)) {
        default:
          SafeParcelReader.skipUnknownField(parcel, k);
          break;
        case 2:
          arrayList = SafeParcelReader.createTypedList(parcel, k, MethodInvocation.CREATOR);
          break;
        case 1:
          j = SafeParcelReader.readInt(parcel, k);
          break;
      } 
    } 
    SafeParcelReader.ensureAtEnd(parcel, i);
    return new TelemetryData(j, arrayList);
  }
  
  @Override
  public final Object[] newArray(int size) {
    return new TelemetryData[size];
  }
}
