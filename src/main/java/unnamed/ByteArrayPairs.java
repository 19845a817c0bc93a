/*
 * Holds a flat array of byte arrays that is read as alternating key and value entries. The
 * constructor validates the array, and writeToParcel writes it as field 1 of a safe-parcel object.
 * ByteArrayPairsCreator is registered as its CREATOR.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

public final class ByteArrayPairs extends ExtensionOutputs {

   public static final Parcelable.Creator<ByteArrayPairs> CREATOR = new ByteArrayPairsCreator();

   public final byte[][] pairs;


   /**
    * Preconditions.checkArgument throws IllegalArgumentException for a null array, an odd length,
    * a null key after index 0, a null value, or a value whose length is not 32 or 64. The null
    * check runs before pairs.length is read. Example: {k, 32 bytes} passes; {null, 32 bytes}
    * passes because index 0 is exempt; {k, 16 bytes} fails.
    */
   public ByteArrayPairs(byte[][] pairs) {
      super();
      boolean notNull;
      if(pairs != null) {
         notNull = true;
      } else {
         notNull = false;
      }

      Preconditions.checkArgument(notNull);
      boolean evenLength;
      if((pairs.length & 1) == 0) {
         evenLength = true;
      } else {
         evenLength = false;
      }

      Preconditions.checkArgument(evenLength);
      int index = 0;

      while(true) {
         int count = pairs.length;
         boolean validLength = false;
         if(index >= count) {
            // The array is stored only after every pair has passed, when index reaches the length.
            this.pairs = pairs;
            return;
         }

         boolean keyPresent;
         if(index == 0 || pairs[index] != null) {
            keyPresent = true;
         } else {
            keyPresent = false;
         }

         Preconditions.checkArgument(keyPresent);
         boolean valuePresent;
         if(pairs[index + 1] != null) {
            valuePresent = true;
         } else {
            valuePresent = false;
         }

         Preconditions.checkArgument(valuePresent);
         int valueLength = pairs[index + 1].length;
         if(valueLength == 32 || valueLength == 64) {
            validLength = true;
         }

         Preconditions.checkArgument(validLength);
         index += 2;
      }
   }

   /**
    * Compares contents element by element, so two instances holding equal bytes in the same order
    * are equal.
    */
   @Override
   public final boolean equals(Object other) {
      if(!(other instanceof ByteArrayPairs)) {
         return false;
      } else {
         byte[][] otherPairs = ((ByteArrayPairs)other).pairs;
         return Arrays.deepEquals(this.pairs, otherPairs);
      }
   }

   /**
    * XORs the element hashes, so the result ignores order and two equal elements cancel each
    * other. It still matches equals, because deep-equal arrays hash alike.
    */
   @Override
   public final int hashCode() {
      int result = 0;
      byte[][] values = this.pairs;
      int count = values.length;

      for(int index = 0; index < count; ++index) {
         int valueHash = Arrays.hashCode(values[index]);
         result ^= valueHash;
      }

      return result;
   }

   @Override
   public final void writeToParcel(Parcel parcel, int flags) {
      int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
      SafeParcelWriter.writeByteArrayArray(parcel, 1, this.pairs, false);
      SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
   }
}
