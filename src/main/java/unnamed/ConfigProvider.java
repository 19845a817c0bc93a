/*
 * Extends a mutable CMIS type definition with a content-stream setting and an enabled flag.
 */
package unnamed;

import org.apache.chemistry.opencmis.commons.definitions.MutableTypeDefinition;
import org.apache.chemistry.opencmis.commons.enums.ContentStreamAllowed;

public interface ConfigProvider extends MutableTypeDefinition {

	ContentStreamAllowed getConfig();

	Boolean getEnabled();
}
