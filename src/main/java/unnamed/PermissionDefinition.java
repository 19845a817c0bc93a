/*
 * Holds a permission name and its description as a CMIS extension-data object; toString adds the
 * inherited extension data.
 */
package unnamed;

import org.apache.chemistry.opencmis.commons.impl.dataobjects.AbstractExtensionData;

public class PermissionDefinition extends AbstractExtensionData implements PersistableRecord {
	private static final long serialVersionUID = 1L;
	
	public String permission;
	public String description;
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setPermission(String permission) {
		this.permission = permission;
	}
	
	@Override
	public String toString() {
		return "Permission Definition [permission="+permission+", description="+description+"]"+super.toString();
	}
}
