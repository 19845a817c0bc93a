/*
 * Read-only node view: parent and children typed as T, plus string identity fields.
 */
package unnamed;

import java.util.List;

/**
 * A tree node.
 */
public interface TreeNode< T > extends ConfigurableBase {
    T getParent();

    String getName();

    String getDescription();

    String getDisplayName();

    String getId();

    List< T > getChildren();
}
