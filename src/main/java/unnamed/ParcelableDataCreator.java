package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ParcelableDataCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int end = ParcelReader.validateHeader(parcel);
    ArrayList<String> valueSet = null;
    String accountName = null;
    while (parcel.dataPosition() < end) {
      int position = ParcelReader.readFieldHeader(parcel);
      switch (ParcelReader.getFieldId(position)) {
        case 1:
          valueSet = ParcelReader.readStringList(parcel, position);
          break;
        case 2:
          accountName = ParcelReader.readString(parcel, position);
          break;
        default:
          ParcelReader.skipField(parcel, position);
          break;
      }
    }
    ParcelReader.checkEnd(parcel, end);
    return new StringListHolder(valueSet, accountName);
  }

  @Override
  public final Object[] newArray(int size) {
    return new StringListHolder[size];
  }
}
