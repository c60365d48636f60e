// Stand-in for the Java Object Cache's Attributes, written here from its callers.
package oracle.ias.cache;

/**
 * Attributes of a region, group or object. Times to live are in seconds; 0 or less means none.
 * The flags (disk, spool, ...) are kept but mean nothing to this in-memory cache.
 */
public class Attributes {
    private long flags;
    private long timeToLive;
    private long defaultTimeToLive;
    private CacheEventListener listener;

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public void setTimeToLive(long seconds) {
        timeToLive = seconds;
    }

    /** Time to live of the objects put under a region or group with these attributes. */
    public void setDefaultTimeToLive(long seconds) {
        defaultTimeToLive = seconds;
    }

    /** The listener is told (with event type CacheEvent.OBJECT_INVALIDATION) when the object leaves the cache. */
    public void setCacheEventListener(int type, CacheEventListener listener) {
        this.listener = listener;
    }

    CacheEventListener listener() {
        return listener;
    }

    /** Time to live these attributes give an object: its own, else the default of its group or region. */
    static long ttl(Attributes own, Attributes group, Attributes region) {
        if (own != null && own.timeToLive > 0)
            return own.timeToLive;
        if (group != null && (group.timeToLive > 0 || group.defaultTimeToLive > 0))
            return group.timeToLive > 0 ? group.timeToLive : group.defaultTimeToLive;
        return region != null ? region.defaultTimeToLive : 0;
    }
}
