/*
 * CMIS type definition that carries a content-stream permission and an enabled flag, which
 * ConfigProvider callers read through getConfig and getEnabled. The defaults are NOTALLOWED and
 * false until the setters change them.
 */
package unnamed;

import org.apache.chemistry.opencmis.commons.definitions.MutableTypeDefinition;
import org.apache.chemistry.opencmis.commons.enums.ContentStreamAllowed;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.AbstractTypeDefinition;

public class PermissionConfig extends AbstractTypeDefinition implements ConfigProvider,
        MutableTypeDefinition {

    /**
     * Fixed serialization version, so serialized instances stay readable as long as this value is
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    public ContentStreamAllowed permission = ContentStreamAllowed.NOTALLOWED;
    /**
     * A boxed Boolean, so setEnabled(null) makes getEnabled return null rather than false.
     */
    public Boolean enabled = false;

    /**
     * @param permission the permission to set
     */
    public void setPermission(ContentStreamAllowed permission) {
        this.permission = permission;
    }

    /**
     * @param enabled the enabled to set
     */
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return the permission
     */
    @Override
    public ContentStreamAllowed getConfig() {
        return permission;
    }

    /**
     * @return the enabled
     */
    @Override
    public Boolean getEnabled() {
        return enabled;
    }


}
