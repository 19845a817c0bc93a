/*
 * Describes a serializable named choice that holds a list of values and nested child choices,
 * forming a tree.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public interface PropertyChoice<T> extends Serializable {

	String getDisplayName();

	List<T> getValue();

	List<PropertyChoice<T>> getChildren();

}
