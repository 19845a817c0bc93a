package unnamed;

/**
 * Looks up type definitions by their id.
 */
public interface TypeDefinitionSource {

    /**
     * Returns the type definition for the given id.
     */
    AliasListProvider getTypeDefinition(String id);
}
