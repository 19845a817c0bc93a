package unnamed;

import org.apache.chemistry.opencmis.commons.definitions.TypeDefinition;

/**
 * Looks up type definitions by their id.
 */
public interface TypeDefinitionSource {

    /**
     * Returns the type definition for the given id.
     */
    TypeDefinition getTypeDefinition(String id);
}
