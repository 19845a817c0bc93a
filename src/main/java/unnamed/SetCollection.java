package unnamed;

import java.util.Collection;
import java.util.Set;

/**
 * A Collection that also exposes its elements as a Set through getSet.
 */
public interface SetCollection<V> extends Collection<V> {

  public Set<V> getSet();

}
