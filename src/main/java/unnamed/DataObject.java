/*
 * Keeps one ordered Vector in which PropertyInfo entries and nested DataObjects are mixed, and
 * every index-based accessor first checks which kind sits at that index. Property entries are read
 * and written through their value, while nested objects are returned as they are and ignored by
 * put. equals walks both child lists position by position through matchesAt, which recurses into
 * nested objects, and finishes with the inherited attribute comparison; deepCopy mirrors that walk
 * to clone properties, recurse into children and copy attributes.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Named, namespaced node whose ordered children are properties (PropertyInfo) or nested
 * DataObjects. The indexes in get, put and copyPropertyInfo all refer to this one list.
 */
public class DataObject extends AttributeHolder implements IndexedStore{
    /**
     * Holds PropertyInfo and DataObject entries; get and toString cast any non-PropertyInfo entry
     * to DataObject.
     */
    public Vector children;
    public String namespace;
    public String name;
    
    public DataObject(String namespace, String name) {
        children = new Vector();
        this.namespace = namespace;
        this.name = name;
    }
    
    public DataObject addPropertyInfo(PropertyInfo propertyInfo) {
       children.addElement(propertyInfo);
       return this;
    }
    
    public DataObject addProperty(String name, Object value) {
        PropertyInfo pi = new PropertyInfo();
        pi.name = name;
        // null has no class, so a null value is typed as PropertyInfo.objectClass.
        pi.valueType = (value != null) ? value.getClass() : PropertyInfo.objectClass;
        pi.value = value;            
        return addPropertyInfo(pi);
    }
    
    public DataObject addChild(DataObject obj) {
        children.addElement(obj);        
        return this;
    }

    /**
     * An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException from Vector.elementAt.
     */
    public Object get(int index) {
        Object child = children.elementAt(index);
        if(child instanceof PropertyInfo) {
            return ((PropertyInfo)child).getValue();
        }
        return (DataObject)child;
    }
    
    /**
     * The namespace table is not read; loading is the same as copyPropertyInfo.
     */
    public void load(int index, Hashtable ns, PropertyInfo propertyInfo){
        this.copyPropertyInfo(index, propertyInfo);
    }
    
    
    public int size() {
        return this.children.size();
    }
    
    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    /**
     * Fills the caller's PropertyInfo rather than returning one; for a nested object it clears
     * every descriptive field and places the DataObject itself in value.
     */
    public void copyPropertyInfo(int index, PropertyInfo propertyInfo) {
        Object child = children.elementAt(index);
        if(child instanceof PropertyInfo) {
            PropertyInfo other = (PropertyInfo)child;
            propertyInfo.name = other.name;
            propertyInfo.namespace = other.namespace;
            propertyInfo.kind = other.kind;
            propertyInfo.valueType = other.valueType;
            propertyInfo.parent = other.parent;
            propertyInfo.value = other.value;
            propertyInfo.flag = other.flag;
        } else {
            propertyInfo.name = null;
            propertyInfo.namespace = null;
            propertyInfo.kind = 0;
            propertyInfo.valueType = null;
            propertyInfo.parent = null;
            propertyInfo.value = child;
            propertyInfo.flag = false;
        }
    }
    
    /**
     * Writes to a nested-object slot are dropped, so the list's shape never changes here.
     */
    public void put(int index, Object value) {
        Object child = children.elementAt(index);
        if(child instanceof PropertyInfo) {
            ((PropertyInfo)child).setValue(value);
        }
    }
    
    public boolean matchesAt(Object child, int index) {
        // An index past the end yields false rather than an exception.
        if(this.size()  <= index){
            return false;
        }
        Object storedChild = children.elementAt(index);
        if(child instanceof PropertyInfo && storedChild instanceof PropertyInfo) {
            PropertyInfo pi1 = (PropertyInfo)child;
            PropertyInfo pi2 = (PropertyInfo)storedChild;
            // Compares name and value only; namespace, type and flag are ignored, and a null name
            // or value on the passed-in entry throws NullPointerException.
            return (pi1.getName().equals(pi2.getName()) && pi1.getValue().equals(pi2.getValue())); 
        }else if(child instanceof DataObject && storedChild instanceof DataObject) {
            return ((DataObject)child).equals((DataObject)storedChild);
        }
        
        return false;
    }
    public boolean equals(Object obj) {
        if(!(obj instanceof DataObject)) {
            return false;
        }
        DataObject other = (DataObject)obj;
        
        // Name and namespace must be non-null on this object; a null on the other side only makes
        // the comparison false.
        if(this.name.equals(other.name) && this.namespace.equals(other.namespace)) {
            int size = this.children.size();
            if(size != other.children.size()) {
                return false;
            }
            
            for(int i = 0; i < size; i++) {
                if(!other.matchesAt(this.children.elementAt(i), i)) {
                    return false;
                }
            }
            // Attributes are compared only after every child has matched at the same index.
            return this.attributesEqual(other);
           
        }
        return false;
    }

    public String toString() {
        // Produces name{prop=value; ...nested{...}}, e.g. a node p with property a=1 and an empty
        // child q prints p{a=1; q{}}.
        StringBuffer sb = new StringBuffer(this.name+"{");
        for (int i = 0; i < this.size(); ++i) {
            Object child = children.elementAt(i);
            if (child instanceof PropertyInfo) {
                sb.append(((PropertyInfo) child).getName() + "=" + this.get(i) + "; ");
            } else {
                DataObject temp = (DataObject) child;
                sb.append(temp.toString());
            }
        }
        sb.append("}");
        return sb.toString();
    }

    public DataObject deepCopy() {
        // Create a new DataObject
        DataObject newDO = new DataObject(this.namespace, this.name);
        // Add properties to the new object
        for (int i = 0; i < this.children.size(); i++) {
            Object child = this.children.elementAt(i);
            if (child instanceof PropertyInfo) {
                // Properties are copied through PropertyInfo.clone, so how deep that copy goes
                // depends on clone.
                newDO.addPropertyInfo((PropertyInfo) ((PropertyInfo) this.children.elementAt(i)).clone());
            } else if (child instanceof DataObject) {
                // Recurse on children
                newDO.addChild(((DataObject) child).deepCopy());
            }
        }

        // Each attribute is read into a fresh AttributeEntry by index and added to the copy.
        for (int i = 0; i < this.attributeCount(); i++) {
            AttributeEntry attr = new AttributeEntry();
            this.readAttribute(i, attr);
            newDO.addAttribute(attr);
        }

        return newDO;
    }
}
