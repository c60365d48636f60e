// Stand-in for the Java Object Cache's event listener, written here from its callers.
package oracle.ias.cache;

import java.util.EventListener;

/** Set through Attributes.setCacheEventListener; told when its object leaves the cache. */
public interface CacheEventListener extends EventListener {
    void handleEvent(CacheEvent ev);
}
