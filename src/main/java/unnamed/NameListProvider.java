package unnamed;

import java.util.List;

/**
 * A type that names two lists of type ids: its names and its aliases.
 */
public interface NameListProvider {

    List<String> getNames();

    List<String> getAliases();
}
