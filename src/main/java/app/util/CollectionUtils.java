/*
 * Null-tolerant emptiness checks, in which a null collection counts as empty.
 */
package app.util;

import java.util.Collection;

public final class CollectionUtils {
    public static synchronized boolean isEmpty(Collection<?> coll) {
        return (coll == null || coll.isEmpty());
    }

    public static synchronized boolean isNotEmpty(Collection<?> coll) {
        return !isEmpty(coll);
    }
}
