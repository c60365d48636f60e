package oracle.xds.server;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.bind.JAXBException;

import oracle.xds.function.JNDIFunctionLibrary;
import oracle.xds.resources.XDSMessages;
import oracle.xml.xqxp.functions.OXMLFunctionContext;
import oracle.xml.xqxp.functions.OXMLFunctionLibrary;
import oracle.xml.xqxp.functions.OXMLFunctionNSResolver;

/**
 * Implements an OXMLFunctionNSResolver which looks up libraries in a JNDI
 * context. Each library is looked up by its namespace URI under the
 * "xds-application" and "xds-global" contexts.
 * 
 */
public class JNDIFunctionNSResolver implements OXMLFunctionNSResolver {
  /**
   * Cache of libraries by namespace URI. Only namespaces that produced a library are stored, so a
   * miss is looked up again on every call.
   */
  private Map libs;

  private static Logger logger = Logger.getLogger(JNDIFunctionNSResolver.class.getName(), 
                                                  "oracle.xds.resources.XDSMessageBundle");
  
  private Context appCtx = null;
  private Context serverCtx = null;
  
  /**
   * A missing "xds-global" is tolerated and leaves serverCtx null. Application lookup still goes
   * ahead as long as the InitialContext itself was created.
   */
  public JNDIFunctionNSResolver() {
    Context ctx = null;
    this.libs = new HashMap();
    
    try {
      ctx = new InitialContext();
      serverCtx = (Context)ctx.lookup("xds-global");
    } catch (NamingException ex) {
      logger.fine("[JNDIFunctionNSResolver] - SERVER CONTEXT NOT FOUND.");
    }
    // Without an initial context neither tree can be reached, so both contexts stay null.
    if (ctx == null) return;
    try {
      appCtx = (Context)ctx.lookup("xds-application");
    } catch (NamingException ignore) {}

    // If this is the first time loading application XDS sources,
    // create the application context and load them into it.
    if (appCtx == null) 
     appCtx = createApplicationXDSCtx(ctx);
  }

  /**
   * The parameter is the root initial context, not the appCtx field. The sub-context is returned
   * even when the config is missing or fails to load, so it stays bound empty and later resolvers
   * find it by lookup instead of reloading. Returns null only if the sub-context cannot be
   * created.
   */
  private Context createApplicationXDSCtx(Context appCtx) {
    logger.fine("Loading application XDS functions...");
    Context xdsCtx = null;
    
    try {
      xdsCtx = (Context)appCtx.lookup("xds-application");
    } catch (Exception ignore) {}
    
    if (xdsCtx == null) {
      try {
        xdsCtx = appCtx.createSubcontext("xds-application");
      } catch (Exception ex) {
        logger.fine("Could not create application sub-context for XDS");
        return null;
      }
    }

    logger.fine("loading application's xds-config.xml ");

    DefaultResourceManager resMgr = new DefaultResourceManager();
    InputStream is = resMgr.getConfigInputStream(); 

    if (is == null) {
      logger.fine("Could not load resource xds-config.xml.");    
    } else {
      /*
       * Un-marshal the XML using JAXB (parse xml -> JAVA objects).
       */
      try (is) {
        XDSConfiguration configuration = XDSConfigurationDigester.digest(is);
        Map fcns = configuration.getFunctionMap();
        JNDIFunctionLoader.addFunctionsToContext(fcns, xdsCtx);

        // Add proxy information to ctx (if available)
        if (configuration.getProxyInformation() != null)
          xdsCtx.bind("proxyInfo", configuration.getProxyInformation());
        
        logger.fine("...done loading application functions.");
        return xdsCtx; 
      } catch (Exception ex) {
        // Parsing errors are logged in XDSConfigurationDigester
        if (!(ex instanceof JAXBException)) XDSMessages.getInstance(null).warningErrorGeneric(ex.getMessage());
      }
    } 
    return xdsCtx;
  }

  /**
   * Builds a library if the namespace exists in either the application or the global tree. Returns
   * null when neither has it or construction fails.
   */
  public OXMLFunctionLibrary getLibrary(OXMLFunctionContext fnCtx, String ns) {
    OXMLFunctionLibrary ret = (OXMLFunctionLibrary)libs.get(ns);
    if (ret != null) return ret;
    Context appNSCtx = null, serverNSCtx=null;
    
    if (appCtx != null){
      try{
        appNSCtx = (Context)appCtx.lookup(ns);
      }catch(NamingException ignore){}    
    }
    if(serverCtx !=null){
      try{
        serverNSCtx = (Context)serverCtx.lookup(ns);
      }catch(NamingException ignore){}    
      
    }
      
    // Create the function library if the ns tree (app or global) exists.  
    if (appNSCtx != null || serverNSCtx != null){
      try {
        ret = new JNDIFunctionLibrary(ns, appNSCtx, serverNSCtx);
        libs.put(ns, ret);
      } catch (Exception ex) {
         XDSMessages.getInstance(null).warningInvalidNamespace(ns);
      }
    }

    return ret;
  }
}
