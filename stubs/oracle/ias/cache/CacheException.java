// Stand-in for the Java Object Cache's CacheException, written here from its callers.
package oracle.ias.cache;

/** Base of every error the cache reports. */
public class CacheException extends Exception {
    public CacheException() {
    }

    public CacheException(String msg) {
        super(msg);
    }
}
