/*
 * Holds a single public, mutable raw Set field, which is null until assigned.
 */
package unnamed;

import java.util.Set;

public final class StringSetHolder {
    public Set tags;
}
