package unnamed;

import java.util.Vector;

/**
 * Keeps the XML attributes of a SOAP element in the order they were added.
 */
public class AttributeHolder {
    protected Vector attributes = new Vector();

    public int attributeCount() {
        return attributes.size();
    }

    /**
     * Copies name, namespace, type and value of the attribute at index into entry.
     */
    public void readAttribute(int index, AttributeEntry entry) {
        AttributeEntry attr = (AttributeEntry) attributes.elementAt(index);
        entry.name = attr.name;
        entry.namespace = attr.namespace;
        entry.valueType = attr.valueType;
        entry.value = attr.value;
    }

    public void addAttribute(AttributeEntry entry) {
        attributes.addElement(entry);
    }

    public void addAttribute(String name, Object value) {
        AttributeEntry entry = new AttributeEntry();
        entry.name = name;
        entry.valueType = (value != null) ? value.getClass() : PropertyInfo.stringClass;
        entry.value = value;
        addAttribute(entry);
    }

    /**
     * Equal when both hold the same number of attributes and every attribute of this one has a
     * same-named attribute with an equal value in the other.
     */
    public boolean attributesEqual(AttributeHolder other) {
        int count = attributeCount();
        if (count != other.attributeCount()) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            AttributeEntry mine = (AttributeEntry) attributes.elementAt(i);
            boolean found = false;
            for (int j = 0; j < count && !found; j++) {
                AttributeEntry theirs = (AttributeEntry) other.attributes.elementAt(j);
                found = mine.name.equals(theirs.name)
                        && (mine.value == null ? theirs.value == null : mine.value.equals(theirs.value));
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
