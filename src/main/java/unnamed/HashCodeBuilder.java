/*
 * Accumulates a hash the way List.hashCode does: start at 1, then multiply by 31 and add each
 * value, counting null as 0 and a boolean as 1 or 0.
 */
package unnamed;

public class HashCodeBuilder
{
  public int hash = 1;
  
  public HashCodeBuilder append(Object object)
  {
    hash = hash * 31 + (object == null ? 0 : object.hashCode());
    return this;
  }
  
  public final HashCodeBuilder appendBoolean(boolean value)
  {
    hash = hash * 31 + (value ? 1 : 0);
    return this;
  }
  
  public int toHashCode()
  {
    return hash;
  }
}
