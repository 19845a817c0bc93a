/*
 * CMIS data holder that pairs an ObjectData with its path segment and inherits extension data from
 * AbstractExtensionData. The setter and the one-argument constructor reject a null object. The
 * no-argument constructor leaves it null, though, and the fields are public, so getObject can
 * return null.
 */
package unnamed;

import org.apache.chemistry.opencmis.commons.data.ObjectData;
import org.apache.chemistry.opencmis.commons.impl.dataobjects.AbstractExtensionData;

public class ObjectInFolder extends AbstractExtensionData implements ObjectHolder
{
    private static final long serialVersionUID = 1L;
    public ObjectData object;
    public String pathSegment;

    public ObjectInFolder() 
    {        
    }

    public void setObject(ObjectData object) 
    {
        if(object == null){
            throw new IllegalArgumentException(
                    "Object must be set!");
        }
        this.object = object;
    }
    
    @Override
    public ObjectData getObject() 
    {
        return object;
    }

    public void setPathSegment(String pathSegment) 
    {
        this.pathSegment = pathSegment;
    }

    @Override
    public String toString() {
        // Appends the superclass string, which carries the extension data, after this class's
        // fields.
        return "ObjectInFolder [object=" + object + 
                ", path segment=" + pathSegment + "]" + super.toString();
    }

    public ObjectInFolder(ObjectData object) 
    {
        if(object == null){
            throw new IllegalArgumentException(
                    "Object must be set!");
        }

        this.object = object;
    }  
}
