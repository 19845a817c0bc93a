/*
 * Combines Java serialization with ConfigurableBase and declares nothing else.
 */
package unnamed;

import java.io.Serializable;

public interface PersistableRecord extends Serializable, ConfigurableBase {

}
