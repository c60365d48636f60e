// Stand-in for the Java Object Cache's NullObjectNameException, written here from its callers.
package oracle.ias.cache;

/** Thrown when a name is null. */
public class NullObjectNameException extends CacheException {
    public NullObjectNameException(String msg) {
        super(msg);
    }
}
