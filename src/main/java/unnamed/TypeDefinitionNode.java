/*
 * One type definition plus a list of nodes of the same kind, forming a tree.
 */
package unnamed;

import org.apache.chemistry.opencmis.commons.definitions.TypeDefinition;
import java.util.List;

public interface TypeDefinitionNode extends ConfigurableBase {

    /**
     * Returns the type definition.
     */
    TypeDefinition getTypeDefinition();

    List<TypeDefinitionNode> getDescendants();
}
