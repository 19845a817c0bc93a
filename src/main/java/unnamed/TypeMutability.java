/*
 * Holds a CMIS type's create, update and delete permission flags, with getters required by
 * MutabilityInfo and plain setters; toString lists the three flags and then appends the
 * superclass's string.
 */
package unnamed;

public class TypeMutability extends org.apache.chemistry.opencmis.commons.impl.dataobjects.AbstractExtensionData implements MutabilityInfo {

    private static final long serialVersionUID = 1L;
    /**
     * Boxed Booleans, so null means the flag was never set; the fields are public and can also be
     * read or written directly.
     */
    public Boolean canCreate;
    public Boolean canUpdate;
    public Boolean canDelete;

    @Override
    public Boolean getCanUpdate() {
        return canUpdate;
    }

    public void setCanCreate(Boolean canCreate) {
        this.canCreate = canCreate;
    }

    public void setCanDelete(Boolean canDelete) {
        this.canDelete = canDelete;
    }

    @Override
    public Boolean getCanDelete() {
        return canDelete;
    }

    public void setCanUpdate(Boolean canUpdate) {
        this.canUpdate = canUpdate;
    }

    @Override
    public Boolean getCanCreate() {
        return canCreate;
    }

    @Override
    public String toString() {
        return "TypeMutability [canCreate=" + canCreate + ", canUpdate=" + canUpdate + ", canDelete=" + canDelete
                + "]" + super.toString();
    }

}
