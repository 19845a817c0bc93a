package unnamed;

import org.apache.chemistry.opencmis.commons.data.ObjectData;

/**
 * Holds one CMIS object.
 */
public interface ObjectHolder {

    ObjectData getObject();
}
