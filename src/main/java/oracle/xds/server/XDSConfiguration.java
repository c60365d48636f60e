/*
 * Turns a parsed configuration tree into the structures the resolvers bind: a map of proxy
 * settings and a map from namespace URI to the list of functions in that namespace. Each source
 * entry becomes a function chosen by its concrete type. Sources flagged as cached are wrapped for
 * caching, and each function is appended to its namespace's list in configuration order. A source
 * that fails to build is reported and skipped, so the other sources still load.
 */
package oracle.xds.server;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import oracle.xds.config.BindPrefixType;
import oracle.xds.config.DocumentSourceType;
import oracle.xds.config.ProxyInfoType;
import oracle.xds.config.SourceType;
import oracle.xds.config.WsdlSourceType;
import oracle.xds.config.XdsSourcesType;
import oracle.xds.config.XdsViewSourceType;
import oracle.xds.config.XqsConfig;
import oracle.xds.function.XDSFunction;
import oracle.xds.function.cache.CacheFunction;
import oracle.xds.function.document.DocumentFunction;
import oracle.xds.function.document.ParameterizedDocumentFunction;
import oracle.xds.function.wsdl.WSDLFunction;
import oracle.xds.function.xdsview.XDSViewFunction;
import oracle.xds.resources.XDSMessages;

public class XDSConfiguration {

  /**
   * Set once in the constructor; every getter reads from it, so it must not be null.
   */
  private XqsConfig xdsConfig;
  
  public XDSConfiguration(XqsConfig config) {
    xdsConfig = config;
  }
  
  
  public Map getProxyInformation() {
    
    // The map always holds all three keys, even without proxy settings, so callers always get a
    // non-null map.
    Map proxyMap = new HashMap();
    ProxyInfoType proxyInfo = xdsConfig.getProxyInformation();
    
    proxyMap.put("proxyHost", 
        (proxyInfo != null ) ? proxyInfo.getProxyHost() : null); 
    // The port defaults to the string "-1" both when there is no proxy element and when it has no
    // port; host and credential key default to null.
    proxyMap.put("proxyPort", 
        (proxyInfo != null ) ? (proxyInfo.getProxyPort() != null ? proxyInfo.getProxyPort() : "-1") : "-1");
    proxyMap.put("proxyCredentialKey", 
        (proxyInfo != null ) ? proxyInfo.getProxyCredentialKey() : null); 
                
    return proxyMap;    
  }

  public Map getFunctionMap() {
    
    Map libs = new HashMap();
    XdsSourcesType sources = xdsConfig.getXqsSources();
    BindPrefixType bindPrefs = xdsConfig.getBindPrefix();
    // This call on sources is outside the per-source try, so a configuration without a sources
    // element fails the whole call.
    List srcList = sources.getWsdlSourceOrXqsviewSourceOrDocumentSource();
    
    if ( (srcList != null) && (srcList.size() >0) ) {
      Iterator srcs = srcList.iterator();

      while (srcs.hasNext()) {
        SourceType srcType= (SourceType)srcs.next();
        
        try {
          XDSFunction f = buildFunctionFromSource(srcType, bindPrefs);
          
          // Wrap the function for cached functions.
          if (srcType.isIsCached()) {
            // The cache wrapper takes the function already built, so caching is layered over
            // whichever source type produced it.
            f = new CacheFunction(f, srcType, bindPrefs);
          }
          
          // Functions are grouped by their own namespace, so two sources with the same namespace
          // share one list.
          String ns = f.getNamespace();
          List nsList = (List)libs.get(ns);
          
          if (nsList == null) {
            nsList = new LinkedList(); 
            libs.put(ns, nsList);
          }
          
          nsList.add(f);            
        } catch (Exception ex) {
          // For an uncached source of unknown type, f is null, so getNamespace fails and the error
          // lands here; when the exception has no message, its toString is used instead.
          XDSMessages.getInstance(null).warningErrorCreatingDataSource
                                (srcType.getFunctionName().getValue().trim(),
                                                ex.getMessage() != null ? ex.getMessage() : ex.toString());
        }
      }
    
    }
    return libs;
  }

  
  /**
   * Create a fully instantiated XDSFunction for a source definition.
   * The resulting functions are added into the function map
   * using their namespaceURI as key.
   * 
   * @param srcType - source definition of the function
   * @param bindPrefs - bind prefixes of the configuration
   * @return XDSFunction, or null for an unknown source type
   * @throws Exception
   */
  
  private static XDSFunction buildFunctionFromSource(SourceType srcType, BindPrefixType bindPrefs) throws Exception {
    XDSFunction function = null;
    
    if (srcType instanceof DocumentSourceType) {
      DocumentSourceType ft = (DocumentSourceType)srcType;
      
      // Create a Document-retrieving function
      if ((ft.getDocumentURL() != null) && !"".equals(ft.getDocumentURL())) {
        // A non-empty documentURL means a fixed document; a null or empty one, such as "", selects
        // the parameterized variant.
        function = new DocumentFunction(ft, bindPrefs);
      } else {
        function = new ParameterizedDocumentFunction(ft, bindPrefs);
      }
    } else if (srcType instanceof XdsViewSourceType) {    

      XdsViewSourceType xt = (XdsViewSourceType)srcType;
      // Create an XDS view function
      function = XDSViewFunction.createXDSViewFunction(xt, bindPrefs);
      
    } else if (srcType instanceof WsdlSourceType)  {

      WsdlSourceType wstype = (WsdlSourceType)srcType;
      // Create a WSDL-retrieving function
      function = new WSDLFunction( wstype,  bindPrefs);
    }  
    // Stays null when the source matches none of the three known types.
    return function;
  }
}
