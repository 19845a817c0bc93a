/*
 * Read-only iterator over exactly one value. The first next() returns it and sets consumed; after
 * that, hasNext() is false and next() throws NoSuchElementException.
 */
package unnamed;

import com.google.common.collect.UnmodifiableIterator;
import java.util.NoSuchElementException;

public final class SingletonIterator extends UnmodifiableIterator {
   public boolean consumed;
   public final Object value;

   public SingletonIterator(Object value) {
      this.value = value;
   }

   @Override
   public final boolean hasNext() {
      return !this.consumed;
   }

   @Override
   public final Object next() {
      if (this.consumed) {
         throw new NoSuchElementException();
      } else {
         this.consumed = true;
         return this.value;
      }
   }
}
