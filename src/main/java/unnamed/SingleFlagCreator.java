/*
 * Rebuilds a SingleFlag from a header-framed parcel. Only field id 1 is read, as a boolean; every
 * other field is skipped up to the object's end, so a parcel without that field yields false.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SingleFlagCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel parcel)
  {
    int end = ParcelReader.validateObjectHeader(parcel);
    boolean flag = false;
    while (parcel.dataPosition() < end)
    {
      int header = ParcelReader.readHeader(parcel);
      if (ParcelReader.getFieldId(header) != 1) {
        ParcelReader.skipUnknownField(parcel, header);
      } else {
        flag = ParcelReader.readBoolean(parcel, header);
      }
    }
    ParcelReader.finishObjectHeader(parcel, end);
    return new SingleFlag(flag);
  }
  
  public final Object[] newArray(int size)
  {
    return new SingleFlag[size];
  }
}
