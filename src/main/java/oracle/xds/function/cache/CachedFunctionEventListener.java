package oracle.xds.function.cache;

import oracle.ias.cache.CacheEvent;
import oracle.ias.cache.CacheEventListener;
import oracle.xml.scalable.PageManager;

/**
 * Listener registered with a cached result whose inner function keeps its
 * document in pages: the page manager stays pinned while the entry lives, and
 * is unpinned and closed (releasing its pages) when the entry leaves the cache
 * (invalidated, destroyed or expired).
 */
public class CachedFunctionEventListener implements CacheEventListener {
    private PageManager pageManager;

    public CachedFunctionEventListener(PageManager pageManager) {
        this.pageManager = pageManager;
    }

    public void handleEvent(CacheEvent ev) {
        pageManager.unpin();
        pageManager.close();
    }
}
