// Stand-in for the Java Object Cache's ObjectNotFoundException, written here from its callers.
package oracle.ias.cache;

/** Thrown when the named region, group or object is not in the cache (or has expired). */
public class ObjectNotFoundException extends CacheException {
    public ObjectNotFoundException(String msg) {
        super(msg);
    }
}
