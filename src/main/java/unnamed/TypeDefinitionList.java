package unnamed;

import java.math.BigInteger;
import java.util.List;

public class TypeDefinitionList extends BaseRecord implements ItemSource{
	private static final long serialVersionUID = 1L;
	
	@Override
	public List<AliasListProvider> getItems() {
		return items;
	}
	
	public void setItems(List<AliasListProvider> items) {
		this.items = items;
	}

	public void setHasMoreItems(Boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
	}

	public void setNumItems(BigInteger numItems) {
		this.numItems = numItems;
	}
	
	public List<AliasListProvider> items;
	public Boolean hasMoreItems = Boolean.FALSE;
	public BigInteger numItems;
	
	@Override
	public String toString() {
		return "Type Definition List [list="+items+", has more items="+hasMoreItems+", num items="+numItems+"]"+super.toString();
	}
}
