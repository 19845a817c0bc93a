/*
 * A configurable that also exposes a list of item names.
 */
package unnamed;

import java.util.List;

public interface StringListProvider extends ConfigurableBase {

    List<String> getItemNames();
}
