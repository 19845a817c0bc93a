/*
 * Rebuilds a ClientKey from a parcel laid out as a header giving the end position, followed by
 * tagged fields. It reads fields until that end and then passes the eight collected values to the
 * ClientKey constructor. newArray gives the typed array that the Parcelable contract asks for.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SharedItemCreator implements Parcelable.Creator {
   @Override
   public final Object createFromParcel(Parcel parcel) {
      int end = ParcelReader.readHeader(parcel);
      ClientKey.ItemInfo itemInfo = null;
      ClientKey.ItemOwner itemOwner = null;
      String text = null;
      boolean lastFlag = false;
      int count = 0;
      ClientKey.ItemSource itemSource = null;
      ClientKey.ItemFolder itemFolder = null;
      boolean firstFlag = false;

      ClientKey.ItemInfo readInfo;
      ClientKey.ItemOwner readOwner;
      // Fields may come in any order. An id seen twice keeps its last value, an absent one keeps
      // its default of null, false or 0, and ids outside 1–8 are skipped.
      while(true) {
         // Refreshed before the end check, so at break these hold the final itemInfo and
         // itemOwner.
         readInfo = itemInfo;
         readOwner = itemOwner;
         if(parcel.dataPosition() >= end) {
            break;
         }

         int header = ParcelReader.readFieldHeader(parcel);
         int fieldId = ParcelReader.getFieldId(header);
         switch(fieldId) {
         case 1:
            itemInfo = ParcelReader.readParcelable(parcel, header, ClientKey.ItemInfo.CREATOR);
            break;
         case 2:
            itemOwner = ParcelReader.readParcelable(parcel, header, ClientKey.ItemOwner.CREATOR);
            break;
         case 3:
            text = ParcelReader.readString(parcel, header);
            break;
         case 4:
            firstFlag = ParcelReader.readBoolean(parcel, header);
            break;
         case 5:
            count = ParcelReader.readInt(parcel, header);
            break;
         case 6:
            itemSource = ParcelReader.readParcelable(parcel, header, ClientKey.ItemSource.CREATOR);
            break;
         case 7:
            itemFolder = ParcelReader.readParcelable(parcel, header, ClientKey.ItemFolder.CREATOR);
            break;
         case 8:
            lastFlag = ParcelReader.readBoolean(parcel, header);
            break;
         default:
            ParcelReader.skipUnknownField(parcel, header);
         }
      }

      ParcelReader.ensureAtEnd(parcel, end);
      return new ClientKey(readInfo, readOwner, text, firstFlag, count, itemSource, itemFolder, lastFlag);
   }

   @Override
   public final Object[] newArray(int size) {
      return new ClientKey[size];
   }
}
