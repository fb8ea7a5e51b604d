/*
 * LinkedHashMap with load factor 1.0, in access order whenever size is non-zero, that evicts its
 * least recently used entry once the count exceeds size / maxSizePerEntry. On each insertion
 * check, a changed static DEFAULT_MAX_SIZE replaces the limit.
 */
package app.mdict.core;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<K, V> extends LinkedHashMap<K, V> {
    private int maxSize = 0;
    private int sizePerEntry = 0;
    int maxEntries;
    public static int DEFAULT_MAX_SIZE = 1024;
    public LruCache(int capacity, int size, int maxSizePerEntry) {
        super(capacity, 1.0f, size != 0);
        this.maxSize = size;
        this.sizePerEntry = maxSizePerEntry;
        // maxSizePerEntry must be non-zero, or this division throws; a limit of zero entries never
        // evicts.
        maxEntries = size / maxSizePerEntry;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        boolean toRemove = false;
        if (maxEntries > 0) {
            // Picks up changes of the shared size limit
            if (DEFAULT_MAX_SIZE != maxSize) {
                maxSize = DEFAULT_MAX_SIZE;
                maxEntries = maxSize / sizePerEntry;
            }
            toRemove = size() > maxEntries;
        }
        return toRemove;
    }
}
