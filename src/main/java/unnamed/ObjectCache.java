/*
 * Caches CMIS nodes under their id and maps repository paths to ids; each id holds a map from an
 * alias key to a node. Every entry is wrapped in a soft reference that also expires after a time
 * to live. putAll reads sizes and TTLs from a settings map and calls initCaches, and this must
 * happen before the cache is used, because both maps are null until then. All methods here take
 * the write lock of one ReentrantReadWriteLock, since even lookups can evict expired entries. Both
 * maps evict their oldest inserted entry once they grow past the configured size.
 */
package unnamed;

import org.apache.chemistry.opencmis.client.api.CmisObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ObjectCache implements Cache {

    private static final long serialVersionUID = 1L;

    /**
     * An entry counts as expired once its referent has been garbage collected or once
     * timestampMillis + ttlMillis is earlier than now. The timestamp is set only at construction.
     */
    public static class TimedSoftReference<T> implements Serializable {

        private static final long serialVersionUID = 1L;

        public SoftReference<T> reference;

        public long timestampMillis;

        public int ttlMillis;

        public TimedSoftReference(T reference, int ttlMillis) {
            this.reference = new SoftReference<T>(reference);
            this.timestampMillis = System.currentTimeMillis();
            this.ttlMillis = ttlMillis;
        }

        /**
         * Reads the three values in the order writeObject writes them. The soft reference is
         * rebuilt only for a non-null object still inside its TTL; otherwise reference stays null
         * and isExpired reports true.
         */
        private void readObject(ObjectInputStream inputStream) throws IOException, ClassNotFoundException {
            T reference = (T) inputStream.readObject();
            timestampMillis = inputStream.readLong();
            ttlMillis = inputStream.readInt();

            if (reference != null && timestampMillis + ttlMillis >= System.currentTimeMillis()) {
                this.reference = new SoftReference<T>(reference);
            }
        }

        private void writeObject(ObjectOutputStream outputStream) throws IOException {
            // An expired entry is written as null, so its object is not serialized.
            outputStream.writeObject(isExpired() ? null : reference.get());
            outputStream.writeLong(timestampMillis);
            outputStream.writeInt(ttlMillis);
        }

        /**
         * @return the referenced object or <code>null</code> if not available anymore or expired
         */
        public synchronized T get() {
            // Once expired, the reference is dropped, and later calls return null through the null
            // check in isExpired.
            if (isExpired()) {
                reference = null;
                return null;
            }

            return reference.get();
        }

        public synchronized boolean isExpired() {
            if (reference == null || reference.get() == null) {
                return true;
            }

            if (timestampMillis + ttlMillis < System.currentTimeMillis()) {
                return true;
            }

            return false;
        }
    }

    // object cache
    public LinkedHashMap<String, TimedSoftReference<Map<String, DocItemFactory>>> objectCache;
    // path to id cache
    public LinkedHashMap<String, TimedSoftReference<String>> pathToIdCache;

    /**
     * Lock for the caches.
     */
    public final ReentrantReadWriteLock cacheLock = new ReentrantReadWriteLock();

    /*
     * Cache size and TTL
     */
    public int objectCacheSize;
    public int pathCacheSize;

    /**
     * Object cache TTL (time to live) in milliseconds. (Default: 2h)
     */
    public int objectTtl;

    public int pathTtl;

    @Override
    public DocItemFactory getNode(String id, String key) {
        // The write lock is used rather than the read lock because containsValid may remove an
        // expired entry; the lock is reentrant, so containsValid can take it again.
        cacheLock.writeLock().lock();

        try {
            if (!this.containsValid(id, key)) {
                return null;
            }

            // The referent can still be collected between the validity check and this get, hence
            // the null check below.
            Map<String, DocItemFactory> nodeAliases = objectCache.get(id).get();

            return nodeAliases == null ? null : nodeAliases.get(key);
        } finally {
            cacheLock.writeLock().unlock();
        }
    }

    @Override
    public void putNode(DocItemFactory node, String key) {
        if (node == null || key == null) {
            return;
        }

        if (node.getId() == null) {
            return;
        }

        cacheLock.writeLock().lock();

        try {
            // get node alias cache
            TimedSoftReference<Map<String, DocItemFactory>> nodeAliasesRef;
            Map<String, DocItemFactory> nodeAliases;
            nodeAliasesRef = objectCache.get(node.getId());

            // A missing or expired alias map is replaced by a fresh one with a new timestamp,
            // which discards the aliases it held.
            if (nodeAliasesRef == null || nodeAliasesRef.isExpired()) {
                nodeAliasesRef = new TimedSoftReference<Map<String, DocItemFactory>>(
                        new HashMap<String, DocItemFactory>(), objectTtl);

                objectCache.put(node.getId(), nodeAliasesRef);
            }

            // Null only if the referent is collected right after the check, and the node is then
            // not stored. Adding an alias does not refresh the entry's timestamp.
            nodeAliases = nodeAliasesRef.get();

            if (nodeAliases != null) {
                nodeAliases.put(key, node);
            }

            // put path, if available
            String path = (String) node.getProperty("cmis:path");

            // When the node has a cmis:path property, that path is mapped to the node id with the
            // path TTL.
            if (path != null) {
                pathToIdCache.put(path, new TimedSoftReference<String>(node.getId(), pathTtl));
            }

        } finally {
            cacheLock.writeLock().unlock();
        }

    }

    @Override
    public void remove(String id) {
        if (id == null) {
            return;
        }

        cacheLock.writeLock().lock();

        try {
            // Only the object entry is dropped; path-to-id entries pointing at this id stay until
            // they expire or are evicted.
            objectCache.remove(id);
        } finally {
            cacheLock.writeLock().unlock();
        }
    }

    /**
     * Validity is judged per id only; key is not consulted, so true does not mean an alias exists
     * for that key. An expired entry is removed here.
     */
    public boolean containsValid(String id, String key) {
        cacheLock.writeLock().lock();

        try {
            if (!objectCache.containsKey(id)) {
                return false;
            } else {
                if (objectCache.get(id).isExpired()) {
                    objectCache.remove(id);
                    return false;
                }
            }
        } finally {
            cacheLock.writeLock().unlock();
        }

        return true;
    }

    /**
     * data is not used. Each setting falls back to a default when it is missing or unparsable,
     * because Integer.valueOf(null) also throws: 1000 entries per map, a 7200000 ms (2 h) object
     * TTL and a 1800000 ms (30 min) path TTL. A negative size becomes 0, while a negative TTL
     * becomes its default. Calling this again rebuilds both caches empty.
     */
    @Override
    public void putAll(CmisObject data, Map<String, String> extension) {
        // initialize caches
        cacheLock.writeLock().lock();

        try {
            try {
                objectCacheSize = Integer.valueOf(extension.get("org.apache.chemistry.opencmis.cache.objects.size"));
                if (objectCacheSize < 0) {
                    objectCacheSize = 0;
                }
            } catch (Exception e) {
                objectCacheSize = 1000;
            }

            try {
                objectTtl = Integer.valueOf(extension.get("org.apache.chemistry.opencmis.cache.objects.ttl"));
                if (objectTtl < 0) {
                    objectTtl = 7200000;
                }
            } catch (Exception e) {
                objectTtl = 7200000;
            }

            try {
                pathCacheSize = Integer.valueOf(extension.get("org.apache.chemistry.opencmis.cache.pathtoid.size"));
                if (pathCacheSize < 0) {
                    pathCacheSize = 0;
                }
            } catch (Exception e) {
                pathCacheSize = 1000;
            }

            try {
                pathTtl = Integer.valueOf(extension.get("org.apache.chemistry.opencmis.cache.pathtoid.ttl"));
                if (pathTtl < 0) {
                    pathTtl = 1800000;
                }
            } catch (Exception e) {
                pathTtl = 1800000;
            }

            initCaches();
        } finally {
            cacheLock.writeLock().unlock();
        }
    }

    public final void initCaches() {
        cacheLock.writeLock().lock();

        try {
            // Sizes the table so that maxObjects entries stay under the 0.75 load factor without
            // rehashing; e.g. 1000 gives ceil(1333.3) + 1 = 1335.
            int objectInitialCapacity = (int) Math.ceil(objectCacheSize / 0.75f) + 1;
            final int maxObjects = objectCacheSize;
            objectCache = new LinkedHashMap<String, TimedSoftReference<Map<String, DocItemFactory>>>(objectInitialCapacity,
                    0.75f) {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean removeEldestEntry(Map.Entry<String, TimedSoftReference<Map<String, DocItemFactory>>> eldest) {
                    // The map keeps insertion order, so the entry inserted first is evicted once
                    // the size exceeds maxObjects. With a size of 0, each new entry is removed as
                    // soon as it is added.
                    return this.size() > maxObjects;
                }
            };

            int pathInitialCapacity = (int) Math.ceil(pathCacheSize / 0.75f) + 1;
            final int maxPaths = pathCacheSize;
            pathToIdCache = new LinkedHashMap<String, TimedSoftReference<String>>(pathInitialCapacity, 0.75f) {
                private static final long serialVersionUID = 1L;

                @Override
                public boolean removeEldestEntry(Map.Entry<String, TimedSoftReference<String>> eldest) {
                    return this.size() > maxPaths;
                }
            };
        } finally {
            cacheLock.writeLock().unlock();
        }
    }
}
