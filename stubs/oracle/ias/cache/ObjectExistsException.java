// Stand-in for the Java Object Cache's ObjectExistsException, written here from its callers.
package oracle.ias.cache;

/** Thrown when the name is already defined. */
public class ObjectExistsException extends CacheException {
    public ObjectExistsException(String msg) {
        super(msg);
    }
}
