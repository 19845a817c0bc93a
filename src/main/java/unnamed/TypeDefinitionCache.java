package unnamed;

import java.io.Serializable;

import org.apache.chemistry.opencmis.client.bindings.spi.BindingSession;
import org.apache.chemistry.opencmis.commons.definitions.TypeDefinition;

/**
 * Cache store whose entries are keyed by an id and a sub-id.
 */
public interface TypeDefinitionCache extends Serializable {
	
	public void initialize(BindingSession session);
    /**
     * Lookup takes an id and a sub-id, while put stores entries under the id alone.
     */
    public TypeDefinition get(String id, String subId);
    public void put(String id, TypeDefinition obj);
    /**
     * This remove takes a prefix and a value, unlike the single-id remove below.
     */
    public void remove( String prefix, String value );
    public void remove( String id );
    
    void removeAll();
}
