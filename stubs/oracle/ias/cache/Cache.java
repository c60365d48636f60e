// Stand-in for the Java Object Cache's Cache, written here from its callers.
package oracle.ias.cache;

/**
 * The process-wide cache: an in-memory tree of regions (see CacheAccess). It must be opened before
 * regions are defined or reached. Every operation on the tree holds this class's lock.
 */
public class Cache {
    private static boolean ready;
    static final Region ROOT = new Region(null);

    public static synchronized boolean isReady() {
        return ready;
    }

    public static synchronized void open() {
        ready = true;
    }

    /** Opens the cache; the configuration file names disk and distribution settings an in-memory cache has no use for. */
    public static void open(String configFile) {
        open();
    }

    static void checkReady() throws CacheNotAvailableException {
        if (!ready)
            throw new CacheNotAvailableException("the cache is not open");
    }
}
