/*
 * Rebuilds an ImportDetails from a header-framed parcel. It reads field headers up to the object's
 * end position, dispatches on each header's field id and skips ids it does not know, so fields may
 * arrive in any order. Fields that never appear keep their defaults of null, false and 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ImportDetailsCreator
  implements Parcelable.Creator
{
  public final Object createFromParcel(Parcel parcel)
  {
    int end = ParcelReader.validateObjectHeader(parcel);
    boolean flag = false;
    int number = 0;
    String firstString = null;
    String secondString = null;
    String thirdString = null;
    String fourthString = null;
    while (parcel.dataPosition() < end)
    {
      int header = ParcelReader.readHeader(parcel);
      switch (ParcelReader.getFieldId(header))
      {
      default: 
        ParcelReader.skipUnknownField(parcel, header);
        break;
      case 1: 
        firstString = ParcelReader.readString(parcel, header);
        break;
      case 2: 
        secondString = ParcelReader.readString(parcel, header);
        break;
      case 3: 
        thirdString = ParcelReader.readString(parcel, header);
        break;
      case 4: 
        fourthString = ParcelReader.readString(parcel, header);
        break;
      case 5: 
        flag = ParcelReader.readBoolean(parcel, header);
        break;
      case 6: 
        number = ParcelReader.readInt(parcel, header);
      }
    }
    ParcelReader.finishObjectHeader(parcel, end);
    // Constructor arguments follow field ids 1 to 4, then 5, then 6.
    return new ImportDetails(firstString, secondString, thirdString, fourthString, flag, number);
  }
  
  public final Object[] newArray(int size)
  {
    return new ImportDetails[size];
  }
}
