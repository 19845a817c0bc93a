/*
 * Type definition that carries two string lists, names and aliases, which callers can replace
 * through the setters or read through the getters. Each getter creates its list on first use, so
 * the setters and getters share the two public fields as their only state.
 */
package unnamed;

import org.apache.chemistry.opencmis.commons.definitions.MutableTypeDefinition;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.AbstractTypeDefinition;

import java.util.ArrayList;
import java.util.List;

public class NameHolder extends AbstractTypeDefinition implements NameListProvider, MutableTypeDefinition {

    private static final long serialVersionUID = 1L;

    public List<String> names;
    public List<String> aliases;
    
    /**
     * @param names the names to set
     */
    public void setNames(List<String> names) {
        // Stores the given reference as is, null included; a later getNames call turns a null into
        // a new empty list.
        this.names = names;
    }

    /**
     * @param aliases the aliases to set
     */
    public void setAliases(List<String> aliases) {
        // Stores the given reference as is, null included; a later getAliases call turns a null
        // into a new empty list.
        this.aliases = aliases;
    }

    @Override
    public List<String> getAliases() {
        // A null field is replaced by a new empty ArrayList and kept, so this getter does not
        // return null, and adds made through the returned list stay in the field; the public field
        // itself can still be read as null before the first call.
        if (aliases == null) {
            aliases = new ArrayList<String>();
        }
        return aliases;
    }

    @Override
    public List<String> getNames() {
        // Same lazy creation as getAliases: after this call the field holds the list that was
        // returned, so later calls return that same list.
        if (names == null) {
            names = new ArrayList<String>();
        }
        return names;
    }

}
