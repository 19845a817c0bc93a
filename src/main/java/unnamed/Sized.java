/*
 * Adds an integer size to the BaseItem contract through getSize.
 */
package unnamed;

public interface Sized extends BaseItem
{
  int getSize();
}
