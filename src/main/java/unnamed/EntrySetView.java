/*
 * An entry set with no storage of its own: membership, size and hash code all come from the
 * backing map.
 */
package unnamed;

import java.util.Map;

/** An entry set backed by an {@code ImmutableMapBase}. */
public abstract class EntrySetView extends EntrySetBase {

  @Override public final boolean isPartialView() {
    return false;
  }

  public abstract ImmutableMapBase backingMap();

  @Override public final boolean contains(final Object o) {
    if (o instanceof Map.Entry) {
      final Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
      final Object value = backingMap().get(entry.getKey());
      // If the map's lookup gives null, the entry counts as absent, whatever value the entry
      // itself holds.
      return value != null && value.equals(entry.getValue());
    }
    return false;
  }

  @Override public final int size() {
    return backingMap().size();
  }

  @Override public final int hashCode() {
    return SetHashCodes.sumHashCodes(backingMap().cachedEntrySet());
  }
}
