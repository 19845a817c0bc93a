/*
 * Defines queries that decide whether a cache entry matches and build feature matchers for an
 * entry.
 */
package unnamed;

public abstract class AbstractQuery extends ResultCallback3 {
    public AbstractQuery(int id) {
        super(id);
    }

    public abstract boolean accepts(CacheEntry entry);

    public abstract Feature[] createMatchers(CacheEntry entry);
}
