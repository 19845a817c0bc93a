package unnamed;

import org.apache.chemistry.opencmis.commons.data.MutablePropertyString;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.AbstractPropertyData;

import java.util.List;

/**
 * Holds a key together with one or more string values.
 */
public class StringList extends AbstractPropertyData<String> implements MutablePropertyString
{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Leaves key and values unset until the setters are called.
     */
    public StringList()
    {
        super();
    }
    
    /**
     * @param key
     *            The list's key as a String.
     * @param values
     *            The list's values as a List of Strings.
     */
    public StringList(String key, List<String> values)
    {
        super();
        this.setId(key);
        this.setValues(values);
    }
    
    /**
     * @param key
     *            The list's key as a String.
     * @param value
     *            The list's value as a String.
     */
    public StringList(String key, String value)
    {
        // Single-value form, for a list that starts with exactly one value.
        super();
        this.setId(key);
        this.setValue(value);
    }
}
