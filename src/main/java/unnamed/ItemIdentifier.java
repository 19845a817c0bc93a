/*
 * Wraps a non-empty string id as an OpenCMIS ObjectId that can be serialized, with equality,
 * hashing and toString based on that id alone.
 */
package unnamed;

import org.apache.chemistry.opencmis.client.api.ObjectId;

import java.io.Serializable;

/**
 * Class which identifies an item by an id.
 */
public class ItemIdentifier implements ObjectId, Serializable {
   private static final long serialVersionUID = 1L;
   public String id;

   /**
    * Constructor for identifying a file item.
    * @param id ID of the item
    */
   public ItemIdentifier(String id) {
      // Rejecting null and empty ids here lets equals and hashCode dereference id without a null
      // check.
      if (id == null || id.length() == 0) {
         throw new IllegalArgumentException("Id must be set!");
      }
      this.id = id;
   }

   @Override
   public boolean equals(Object another) {
      boolean isEquals = true;
      if (this == another) {
         return true;
      }
      // Exact class comparison means a subclass instance does not equal a plain ItemIdentifier,
      // even with the same id.
      if (another == null || getClass() != another.getClass()) {
         return false;
      }
      ItemIdentifier that = (ItemIdentifier) another;
      isEquals = this.id.equals(that.id);
      return isEquals;
   }

   @Override
   public String getId() {
      return this.id;
   }

   @Override
   public int hashCode() {
      return this.id.hashCode();
   }

   @Override
   public String toString() {
      return "Object Id: " + id;
   }
}
