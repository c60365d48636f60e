// Stand-in for the Java Object Cache's InvalidHandleException, written here from its callers.
package oracle.ias.cache;

/** Thrown when the access handle has been closed. */
public class InvalidHandleException extends CacheException {
    public InvalidHandleException(String msg) {
        super(msg);
    }
}
