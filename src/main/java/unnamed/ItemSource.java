package unnamed;

import java.util.List;
import org.apache.chemistry.opencmis.commons.definitions.TypeDefinition;

/**
 * Supplies a list of TypeDefinition items on top of what ConfigurableBase defines.
 */
public interface ItemSource extends ConfigurableBase {
	public List<TypeDefinition> getItems();

}
