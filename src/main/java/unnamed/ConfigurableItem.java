package unnamed;

import java.util.List;

/**
 * An item exposing readiness, a label, tags and a policy rule.
 */
public interface ConfigurableItem extends ConfigurableBase {

    boolean isReady();
    String getLabel();
    List<String> getTags();
    PolicyRule getPolicy();
}
