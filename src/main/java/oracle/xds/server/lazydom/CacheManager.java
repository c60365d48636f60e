package oracle.xds.server.lazydom;

import java.util.HashMap;
import java.util.logging.Logger;

import oracle.ias.cache.CacheAccess;
import oracle.xds.server.XDSEnvironment;
import oracle.xds.util.XDSConstants;
import oracle.xml.scalable.PageManager;

/**
 * Handles PageManager agnostic Page caching needs. This class will store pages using JCache, 
 * or, if there's no cache provider available, in an HashMap.
 */
public class CacheManager {
  private static Logger logger =  
    Logger.getLogger( XDSEnvironment.class.getName() , "oracle.xds.resources.XDSMessageBundle");
  
  private java.util.HashMap pages = new java.util.HashMap();
  private boolean cacheIsEnabled = false;
  private String subRegionName;
  
  /**
   * Defines a fresh sub-region named fileName plus the current time in milliseconds, so "PMGR"
   * created at millisecond 12345 gets "PMGR12345". If any step throws, cacheIsEnabled stays false
   * and every page of this manager goes to the in-memory map instead.
   */
  public CacheManager(String fileName){

    try{
      CacheAccess root = CacheAccess.getAccess(XDSConstants.CACHE_REGION_LAZY_DOM);
      CacheAccess app = this.getAppSubRegion(root); 
      this.subRegionName = fileName + System.currentTimeMillis();
      app.defineSubRegion(subRegionName);
      // Handles are closed child first, then root. Each method reopens the chain by name instead
      // of keeping handles in fields.
      app.close();
      root.close();
      // Set only after every step succeeded, so a partial failure still falls back to the map.
      cacheIsEnabled = true;
      logger.fine(" [CacheManager] - cache ready for LAZY DOM");
    }catch(Exception ex){
      logger.severe(" [CacheManager] - error preparing for LAZY DOM: " + ex.getMessage());
    }
  }

  /**
   * returns the Page with the same PageId, or null if not found in the HashMap;
   * a cache error, a page not found included, is thrown
   */  
  public JCachePageManager.Page getPageObject(PageManager.PageId id){
    if (cacheIsEnabled){
      try {
        CacheAccess root = CacheAccess.getAccess(XDSConstants.CACHE_REGION_LAZY_DOM);
        CacheAccess app = this.getAppSubRegion(root); 
        CacheAccess file = app.getSubRegion(this.subRegionName);
        JCachePageManager.Page p = (JCachePageManager.Page)file.get((JCachePageManager.PageId)id);
        file.close();
        app.close();
        root.close();
        return p;
      } catch (Exception ex) {
        throw new RuntimeException(ex);
      }
    } else {
      // The map is keyed by PageId, so lookup depends on PageId equals and hashCode, which compare
      // only the integer id.
      return(JCachePageManager.Page)pages.get(id);
    }
  }

  /**
   * destroys the page with the given id from the list of pages
   */  
  public void destroy(PageManager.PageId id){
    // Cache errors are ignored here. With the cache disabled nothing is removed, and the map keeps
    // the page.
    if (cacheIsEnabled){
      try {
        CacheAccess root = CacheAccess.getAccess(XDSConstants.CACHE_REGION_LAZY_DOM);
        CacheAccess app = this.getAppSubRegion(root); 
        CacheAccess file = app.getSubRegion(this.subRegionName);
        file.destroy((JCachePageManager.PageId)id);
        file.close();
        app.close();
        root.close();
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Invalidates all pages in this page manager, by invalidating its subregion
   */  
  public void invalidatePages(){
    // Only the cache sub-region is cleared. Pages in the fallback map are left as they are. Errors
    // are logged, not thrown.
    if (cacheIsEnabled){
      try{
        CacheAccess root = CacheAccess.getAccess(XDSConstants.CACHE_REGION_LAZY_DOM);
        CacheAccess app = this.getAppSubRegion(root); 
        CacheAccess file = app.getSubRegion(this.subRegionName);
        file.invalidate();
        file.close();
        app.close();
        root.close();
        logger.fine(" [CacheManager] - INVALIDATED " + this.subRegionName);
      }catch(Exception ex){
        logger.warning(" [CacheManager] - Error invalidating " + this.subRegionName + " : "+ ex.getMessage());
      }
    }
  }

  /**
   * Puts an object into the cache
   */  
  public void putPageObject(JCachePageManager.Page page){
    if (cacheIsEnabled){
      try {
        CacheAccess root = CacheAccess.getAccess(XDSConstants.CACHE_REGION_LAZY_DOM);
        CacheAccess app = this.getAppSubRegion(root);
        CacheAccess file = app.getSubRegion(this.subRegionName);
        file.put(page.getID(), page);
        file.close();
        app.close();
        root.close();
      } catch (Exception ex) {
        throw new RuntimeException(ex);
      }
    } else {
      pages.put(page.getID(), page);
    }
  }
  
  /**
   * With no current app name the root region itself is used. Otherwise the app's sub-region is
   * returned, or null when that lookup throws.
   */
  private CacheAccess getAppSubRegion(CacheAccess root){
    String appName = XDSEnvironment.getCurrentAppName();
    if (appName != null){
      try {
        return root.getSubRegion(appName);
      }catch(Exception ex){}
      return null;
    } else {
      return root;
    }
  }
}
