package unnamed;

import java.util.List;

/**
 * Supplies a list of AliasListProvider items on top of what ConfigurableBase defines.
 */
public interface ItemSource extends ConfigurableBase {
	public List<AliasListProvider> getItems();

}
