/*
 * Resolves XQuery functions for one namespace from two JNDI contexts, the application context
 * first and then the server context, keyed by JNDIFunctionLoader.buildFunctionKey of name and
 * argument count. A delayed function that is not yet available may be reinitialized and rebound
 * under a new key. A lookup with a fixed argument count falls back to an entry registered with -1
 * arguments.
 */
package oracle.xds.function;

import java.net.URI;
import java.net.URISyntaxException;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.xds.resources.XDSMessages;
import oracle.xds.server.JNDIFunctionLoader;
import oracle.xml.xqxp.functions.OXMLFunction;
import oracle.xml.xqxp.functions.OXMLFunctionLibrary;

public class JNDIFunctionLibrary extends OXMLFunctionLibrary
{
  private String namespace = null ;
  private Context appNSCtx = null ;
  private Context serverNSCtx = null ;

  public JNDIFunctionLibrary(String namespace, Context appNSCtx, Context serverNSCtx) 
    throws URISyntaxException
  {
    // An empty namespace is rejected up front; the URI constructor throws URISyntaxException for a
    // malformed one, so only a parseable URI is stored.
    if (namespace.length() == 0) {
      throw new URISyntaxException(namespace, "Empty string not a valid XQuery namespace.");
    }
    else {
      // This will throw exception if the namespace is not a valid URI
      URI namespaceURI = new URI(namespace);
      this.namespace = namespace ;
    }
    this.appNSCtx = appNSCtx ;
    this.serverNSCtx = serverNSCtx ;
  }

  public OXMLFunction getFunction(String fName, int arglength)
  {
    String key = 
      JNDIFunctionLoader.buildFunctionKey(fName, arglength) ;
    OXMLFunction ret = null ;
    // foundCtx records which context produced ret so reinitFunction renames the key in that same
    // context; it becomes serverNSCtx only when the server lookup succeeds.
    Context foundCtx = appNSCtx ;
    if (appNSCtx != null) {
      try {
        // Lookup failures, including a missing name or a bound object that is not an OXMLFunction,
        // are swallowed so the server context still gets its turn.
        ret = (OXMLFunction)appNSCtx.lookup(key) ;
      }
      catch (Exception e) {/*Ignore*/ }
    }
    if (ret == null && serverNSCtx != null) {
      try {
        ret = (OXMLFunction)serverNSCtx.lookup(key) ;
        foundCtx = serverNSCtx ;
      }
      catch (Exception e) {/*Ignore*/ }
    }
    
    if (ret != null &&
        ret instanceof DelayedXDSFunction && 
        !((DelayedXDSFunction)ret).isAvailable() && 
        ((DelayedXDSFunction)ret).canRetry()) {  
      // try to recover
      reinitFunction(ret, foundCtx, key) ;
    }
    
    // Fall back to a function registered without a fixed number of args
    if (ret == null) {
      // The nested call with -1 cannot recurse again because -1 fails this check. A non-delayed
      // entry found there is dropped with a warning; a delayed one is kept if still unavailable,
      // or if available and its argument count equals the requested one.
      if (arglength >= 0) 
      {
        ret = getFunction(fName, -1) ;
        if (ret != null) {
          if (ret instanceof DelayedXDSFunction) {
            if (((DelayedXDSFunction)ret).isAvailable()) {
              if (ret.getNumberArgs() == arglength) {
              }
              else {
                ret = null  ;
              }
            }
          }
          else {
            XDSMessages.getInstance(null)
              .warningInternalErrorNonDelayedFunctionUnavailable(ret.getFunctionName());
            ret = null ;
          }
        }
      }
    }
    
    // A delayed function that is still unavailable is pinned to the requested arity, e.g. a call
    // with 2 arguments that found the -1 entry sets it to 2.
    if (ret != null && 
        ret instanceof DelayedXDSFunction && 
        !((DelayedXDSFunction)ret).isAvailable() && 
        arglength >= 0) {
      // Let's tie this function to a number of args
      ((DelayedXDSFunction)ret).setNumberArgs(arglength) ;
    }
    
    return ret ;
  }
  
  /**
   * After reinit, if the function became available, its name and argument count form a new key and
   * the old binding is renamed to it; a rename failure only logs a warning.
   */
  private void reinitFunction(OXMLFunction ret, Context nsCtx, String oldKey) {
    if (ret instanceof DelayedXDSFunction) {
      DelayedXDSFunction fn = (DelayedXDSFunction)ret ;
      fn.reinit() ;
      if (fn.isAvailable()) {
        String newKey = 
          JNDIFunctionLoader.buildFunctionKey(((XDSFunction)fn).getFunctionName(), 
                                              ((XDSFunction)fn).getNumberArgs()) ;
        try {
          nsCtx.rename(oldKey, newKey) ;
        }
        catch (NamingException ex) {
          XDSMessages.getInstance(null).warningErrorRenamingFunctionKeyInContext(oldKey, newKey, 
              ex.getMessage()) ;
        }
      } 
    }
  }

  public String getNamespace()
  {
    return namespace;
  }

}
