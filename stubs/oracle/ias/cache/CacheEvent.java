// Stand-in for the Java Object Cache's event, written here from its callers.
package oracle.ias.cache;

import java.util.EventObject;

/** Passed to a CacheEventListener when its object leaves the cache; the source is the object's name. */
public class CacheEvent extends EventObject {
    /** The object was invalidated, destroyed or expired (the only event this cache raises). */
    public static final int OBJECT_INVALIDATION = 0;

    private final int id;

    CacheEvent(int id, Object name) {
        super(name);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
