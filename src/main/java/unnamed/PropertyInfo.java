/*
 * Holds one named, namespaced value together with a type marker, a kind number, a parent link and
 * a flag. The class constants serve as type markers, and valueType starts as objectClass. clone
 * makes a deep copy by serializing the object to a byte array and reading it back.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class PropertyInfo
implements  Serializable
{
    /**
     * These markers are taken from sample instances, so each equals the plain class literal.
     */
    public static final Class objectClass = (new Object()).getClass();
    public static final Class stringClass = "".getClass();
    public static final Class integerClass = (new Integer(0)).getClass();
    public static final Class longClass = (new Long(0L)).getClass();
    public static final Class booleanClass = (new Boolean(true)).getClass();
    public static final Class vectorClass = (new Vector()).getClass();
    public int kind;
    public String name;
    public String namespace;
    public Object valueType = objectClass;
    public Object value;
    public PropertyInfo parent;
    public boolean flag;
    /**
     * A shared instance whose public fields can still be changed by any caller.
     */
    public static final PropertyInfo EMPTY = new PropertyInfo();
    
    public Object getValue()
    {
      return value;
    }

    public void setName(String tagName)
    {
	 this.name = tagName;
    }

    /**
     * Clears name, namespace, kind and the type marker, but leaves value, parent and flag as they
     * were.
     */
    public void reset()
    {
	 this.name = null;
	 this.valueType = this.objectClass;
	 this.namespace = null;
	 this.kind = 0;
    }

    public void setValueType(Object type) {
      valueType = type;
    }

    public String getName()
    {
      return this.name;
    }
    public void setNamespace(String namespace)
    {
	 this.namespace = namespace;
    }

    public String getNamespace()
    {
	 return this.namespace;
    }

    public void setValue(Object value) {
      this.value = value;
    }

    /**
     * For name "id" and value 5 this gives "id : 5"; with a null value it gives "id : (not set)".
     */
    public String toString()
    {
      StringBuffer sb = new StringBuffer();
      sb.append(this.name);
      sb.append(" : ");
      Object t;
      if ((t = this.value) != null)
        sb.append(t);
      else {
        sb.append("(not set)");
      }
      return sb.toString();
    }
    /**
     * The copy also includes the parent chain and the value. If anything reachable cannot be
     * serialized, the exception is printed and null is returned instead of a copy.
     */
    public Object clone(){
    try {
			//WRITE OBJECT INTO STREAM
			ByteArrayOutputStream bo 		= new ByteArrayOutputStream();
			ObjectOutputStream outStream	= new ObjectOutputStream(bo);
			outStream.writeObject(this);
			outStream.flush();
			outStream.close();
			
			//READ OBJECT FROM STREAM
			ObjectInputStream inStream	= new ObjectInputStream(new ByteArrayInputStream(bo.toByteArray()));
			return inStream.readObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NotSerializableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
    }
}
