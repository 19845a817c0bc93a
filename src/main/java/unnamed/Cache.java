/*
 * Serializable store that files CMIS object values and document item nodes by string key, with
 * lookup by key and sub-key.
 */
package unnamed;

import java.io.Serializable;

import org.apache.chemistry.opencmis.client.api.CmisObject;
import java.util.Map;

public abstract interface Cache extends Serializable
{
  public abstract void putAll(CmisObject object, Map<String, String> values);
  
  public abstract void putNode(DocItemFactory node, String key);
  
  public abstract void remove(String key);
  
  public abstract DocItemFactory getNode(String key, String subKey);
}
