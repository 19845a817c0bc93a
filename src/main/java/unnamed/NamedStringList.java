/*
 * String list that carries a name; the second constructor sets the name first, then appends every
 * element of the given list.
 */
package unnamed;

import java.util.List;

/**
 * A named list of strings.
 */
public class NamedStringList extends AbstractValueList<String> implements StringSource {
    private static final long serialVersionUID = 1L;

    public NamedStringList() {
        super();
    }

    public NamedStringList(String name, List<String> list) {
        super();
        setName(name);
        addAll(list);
    }

}
