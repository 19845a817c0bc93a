/*
 * Closed integer range with step 1 built on Kotlin's IntProgression, where a first greater than
 * the last means empty. Equality and hashing treat all empty ranges as the same, so 1..0 and 5..2
 * are equal and both hash to -1.
 */
package unnamed;

import kotlin.ranges.IntProgression;

public final class IntRange2 extends IntProgression {
   public static final IntRange2 EMPTY = new IntRange2(1, 0);
   public static final IntRange2.Companion Companion = new IntRange2.Companion((ConstructorMarker2)null);

   public IntRange2(int start, int endInclusive) {
      super(start, endInclusive, 1);
   }

   public static final IntRange2 empty() {
      return EMPTY;
   }

   public boolean contains(int value) {
      // Both bounds are inclusive: for 3..5, contains(5) is true and contains(6) is false. An
      // empty range contains nothing.
      return super.getFirst() <= value && value <= super.getLast();
   }

   public Integer getEndInclusive() {
      return super.getLast();
   }

   public Integer getStart() {
      return super.getFirst();
   }

   public boolean isEmpty() {
      return super.getFirst() > super.getLast();
   }

   public boolean equals(Object other) {
      boolean equal = false;
      if(other instanceof IntRange2) {
         if(isEmpty() && ((IntRange2)other).isEmpty()) {
            equal = true;
         } else if(super.getFirst() == ((IntRange2)other).getFirst() && super.getLast() == ((IntRange2)other).getLast()) {
            equal = true;
         }

         return equal;
      } else {
         return false;
      }
   }

   public int hashCode() {
      int hash;
      if(isEmpty()) {
         hash = -1;
      } else {
         // For 2..7 this gives 31*2+7 = 69; int overflow simply wraps around.
         hash = 31 * super.getFirst() + super.getLast();
      }

      return hash;
   }

   public String toString() {
      // An empty range still prints its raw bounds, such as 1..0.
      return super.getFirst() + ".." + super.getLast();
   }

   public static final class Companion {
      public Companion() {
      }

      public final IntRange2 getEmpty() {
         return IntRange2.empty();
      }

      public Companion(ConstructorMarker2 $constructor_marker) {
         this();
      }
   }
}
