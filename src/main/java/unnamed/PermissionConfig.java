package unnamed;

public class PermissionConfig extends BaseEntity implements ConfigProvider,
        AliasListProvider {

    private static final long serialVersionUID = 1L;

    /**
     * Until set, the permission is NOTALLOWED and enabled is false.
     */
    public Permission2 permission = Permission2.NOTALLOWED;
    public Boolean enabled = false;

    /**
     * @param permission the permission to set
     */
    public void setPermission(Permission2 permission) {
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
    public Permission2 getConfig() {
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
