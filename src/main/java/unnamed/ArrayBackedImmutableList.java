/*
 * A list view over a plain array whose first elementOffset slots are its elements: size and getEnd
 * return that count, getStart is always 0, and copyInto copies those slots into a target array and
 * returns the next free index.
 */
package unnamed;

import java.util.Objects;

public final class ArrayBackedImmutableList extends ImmutableListBase {
   public static final ImmutableListBase instance;
   public final transient Object[] object;
   public final transient int elementOffset;

   static {
      instance = new ArrayBackedImmutableList(new Object[0], 0);
   }

   public ArrayBackedImmutableList(Object[] object, int elementOffset) {
      this.object = object;
      this.elementOffset = elementOffset;
   }

   @Override
   public final int copyInto(Object[] target, int offset) {
      System.arraycopy(this.object, 0, target, offset, this.elementOffset);
      return offset + this.elementOffset;
   }

   @Override
   public final Object get(int index) {
      // The index must lie in [0, elementOffset); a null slot throws from requireNonNull instead
      // of being returned.
      ObjectUtils.checkIndex(index, this.elementOffset, "index");
      Object element = Objects.requireNonNull(this.object[index]);
      return element;
   }

   @Override
   public final int getEnd() {
      return this.elementOffset;
   }

   @Override
   public final int getStart() {
      return 0;
   }

   @Override
   public final Object[] getBackingArray() {
      return this.object;
   }

   @Override
   public final int size() {
      return this.elementOffset;
   }
}
