// Stand-in for the Java Object Cache's CacheNotAvailableException, written here from its callers.
package oracle.ias.cache;

/** Thrown when the cache has not been opened. */
public class CacheNotAvailableException extends CacheException {
    public CacheNotAvailableException(String msg) {
        super(msg);
    }
}
