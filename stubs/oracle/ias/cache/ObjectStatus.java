// Stand-in for the Java Object Cache's ObjectStatus, written here from its callers.
package oracle.ias.cache;

/** Snapshot of a cached object's times, as CacheAccess.getStatus gives it. */
public class ObjectStatus {
    private final long createTime;
    private final long expirationTime;

    ObjectStatus(long createTime, long expirationTime) {
        this.createTime = createTime;
        this.expirationTime = expirationTime;
    }

    /** When the object was put, in milliseconds since the epoch. */
    public long getCreateTime() {
        return createTime;
    }

    /** When the object expires, in milliseconds since the epoch; 0 if it never does. */
    public long getExpirationTime() {
        return expirationTime;
    }
}
