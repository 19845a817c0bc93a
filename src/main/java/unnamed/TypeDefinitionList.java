/*
 * Holds one page of CMIS type definitions together with whether more pages exist and an optional
 * total count. toString adds the inherited extension data.
 */
package unnamed;

import java.math.BigInteger;
import java.util.List;

import org.apache.chemistry.opencmis.commons.definitions.TypeDefinition;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.AbstractExtensionData;

public class TypeDefinitionList extends AbstractExtensionData implements ItemSource{
	private static final long serialVersionUID = 1L;
	
	@Override
	public List<TypeDefinition> getItems() {
		return items;
	}
	
	public void setItems(List<TypeDefinition> items) {
		this.items = items;
	}

	public void setHasMoreItems(Boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
	}

	public void setNumItems(BigInteger numItems) {
		this.numItems = numItems;
	}
	
	public List<TypeDefinition> items;
	/**
	 * Defaults to FALSE so a list that was never told otherwise reports no further pages. numItems
	 * stays null until it is set.
	 */
	public Boolean hasMoreItems = Boolean.FALSE;
	public BigInteger numItems;
	
	@Override
	public String toString() {
		return "Type Definition List [list="+items+", has more items="+hasMoreItems+", num items="+numItems+"]"+super.toString();
	}
}
