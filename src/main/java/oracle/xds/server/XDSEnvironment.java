/*
 * Helpers for the server runtime: initCache prepares the Java Cache and its "XDS" region, and
 * getCurrentAppName reads the application name from a properties resource. Both find their
 * resources through the calling thread's context class loader. Both report failures through
 * XDSMessages instead of throwing.
 */
package oracle.xds.server;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Logger;

import oracle.ias.cache.Attributes;
import oracle.ias.cache.Cache;
import oracle.ias.cache.CacheAccess;
import oracle.ias.cache.CacheException;
import oracle.ias.cache.CacheNotAvailableException;
import oracle.ias.cache.NullObjectNameException;
import oracle.ias.cache.ObjectExistsException;
import oracle.xds.resources.XDSMessages;
import oracle.xds.util.XDSConstants;

/**
 * XDS execution environment helpers - Java Cache initialization and
 * current application name.
 *
 */
public class XDSEnvironment {
  
  private static Logger logger = Logger.getLogger(XDSEnvironment.class.getName(),
                                                  "oracle.xds.resources.XDSMessageBundle");

  
  public static void initCache() {
    logger.fine("Initializing cache...");
    try {
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      URL cacheConfigURL = loader.getResource("javacache.xml");


      // A cache that is already open is reused; otherwise it is opened from javacache.xml when
      // that resource exists, or with defaults.
      if (Cache.isReady()) {
        logger.fine("Cache is ready.");
      } else {
        if (cacheConfigURL != null)
          Cache.open(cacheConfigURL.toString());
        else {
          logger.fine("Cache has no config file.");
          Cache.open();
        }
      }      
      Attributes attr = new Attributes();
      attr.setDefaultTimeToLive(XDSConstants.DEFAULT_TTL);
      // Defining the region a second time is tolerated, so initCache can run more than once.
      try {
        CacheAccess.defineRegion("XDS", attr);
      } catch (ObjectExistsException oExistEX) {
        logger.fine("Cache region already exists.");
      } catch (CacheNotAvailableException noCacheEx) {  
        // Re-initialize the cache
        logger.fine("Cache is re-initializing");
        // If the cache is unavailable when the region is defined, it is reopened the same way and
        // the region defined again; a failure here falls to the outer handler.
        if (cacheConfigURL != null)
          Cache.open(cacheConfigURL.toString());
        else
          Cache.open();
        CacheAccess.defineRegion("XDS", attr);
      } catch (NullObjectNameException nullEX) {  
        // Converted to a CacheException so the outer catch reports it like other cache errors.
        throw new CacheException();
      }            
    logger.fine("...Cache initialized.");
    } catch (CacheException ex) {    
      XDSMessages.getInstance(null).warningErrorInitializingCache(ex.getMessage());
    }
  }

  public static String getCurrentAppName() {
    
    // A missing resource gives a null stream, so load throws and the method returns "UNKNOWN"; if
    // the xds.app.name key is absent, null is returned instead.
    try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("xds-application.properties")) {
      Properties props = new Properties();
      props.load(in);
      
      return props.getProperty("xds.app.name");
    } catch (Exception ex) {
      XDSMessages.getInstance(null).warningErrorGettingAppName(ex.getMessage());
      return "UNKNOWN";
    }
  }

}
