package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ListResultCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    int i = ParcelReader.readObjectHeader(parcel);
    ArrayList<RequestRecord> arrayList = null;
    int j = 0;
    // Reads fields until the end given by the header. Unknown ids are skipped, and fields that are
    // absent keep 0 or null.
    while (parcel.dataPosition() < i) {
      int k = ParcelReader.readFieldHeader(parcel);
      switch (ParcelReader.getFieldId(k)) {
        default:
          ParcelReader.skipUnknownField(parcel, k);
          break;
        case 2:
          // Field order in the parcel does not matter. If an id repeats, the last value read wins.
          arrayList = ParcelReader.readTypedList(parcel, k, RequestRecord.CREATOR);
          break;
        case 1:
          j = ParcelReader.readInt(parcel, k);
          break;
      } 
    } 
    ParcelReader.finishObjectHeader(parcel, i);
    return new ListResult(j, arrayList);
  }
  
  @Override
  public final Object[] newArray(int size) {
    return new ListResult[size];
  }
}
