package oracle.xds.server.lazydom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import oracle.xml.scalable.PageManager;
import oracle.xml.scalable.PageManagerPool;

/**
 *  A PageManagerPool implementation that hands out JCachePageManager instances
 *
 */
public class JCachePageManagerPool implements PageManagerPool {
  /**
   * Maps each uri handed out to the manager created for it.
   */
  private Map pool = null;
  /**
   * Static, so the suffix counter is shared by every pool. A second "PMGR" becomes "PMGR90000",
   * the next one "PMGR90001".
   */
  private static int uniqueDigit = 90000;
  private static final String ANONYMOUS = "PMGR";

  /**
   * Creates a new PageManagerPool
   */
  public JCachePageManagerPool() {
    pool = new HashMap();
  }
  /**
   * Gets a PageManager
   * @param uri name of the PageManager; made unique if already in use
   */
  public PageManager getPageManager(String uri) {
    if (pool.get(uri) != null){
      uri += uniqueDigit++;
    }
    PageManager pm = new JCachePageManager(uri);
    pool.put(uri, pm);
    return pm;
  }
  /**
   * Default get method..
   * @see #getPageManager(String)
   */
  public PageManager getPageManager() {
    return getPageManager(ANONYMOUS);
  }
  /**
   * Removes a PageManager from the pool and closes it
   * @param pm  Page Manager
   */
  public void returnPageManager(PageManager pm) {
    // Removing through the values view removes the whole map entry holding this manager.
    pool.values().remove(pm);
    pm.close();
  }

  /**
   * Closes the PageManagerPool releasing all the wrapped
   * PageManager resources
   */
  public void close() {
    // Keys are copied first because returnPageManager removes entries from the pool. Removing
    // while walking the live key set would throw ConcurrentModificationException.
    Iterator it = pool.keySet().iterator();
    ArrayList keys = new ArrayList();
    while (it.hasNext()){
      keys.add(it.next());
    }
    it = keys.iterator();
    while (it.hasNext()){
      this.returnPageManager((PageManager)pool.get(it.next()));
    }
  }
}
