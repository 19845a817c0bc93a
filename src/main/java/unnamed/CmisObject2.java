package unnamed;

import java.util.List;

public interface CmisObject2 extends ConfigurableBase {

    /**
     * Returns the type definition.
     */
    TypeDefinition getTypeDefinition();

    /**
     * Child types, each carrying its own descendants.
     */
    List<CmisObject2> getDescendants();
}
