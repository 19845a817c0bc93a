package unnamed;

import java.util.List;

/**
 * An item exposing readiness, a label, tags and a principal (a CMIS access control entry).
 */
public interface ConfigurableItem extends ConfigurableBase {

    boolean isReady();
    String getLabel();
    List<String> getTags();
    org.apache.chemistry.opencmis.commons.data.Principal getPolicy();
}
