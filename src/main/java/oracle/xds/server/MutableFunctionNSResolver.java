/*
 * Resolves XQuery function namespaces from an XML configuration passed in as a string. The
 * constructor digests the string, builds one in-memory library per configured namespace and keeps
 * them in libs. Each library also holds the matching sub-context of the JNDI "xds-global" context,
 * so functions missing locally are looked up there. Namespaces absent from the configuration still
 * get a library, backed only by the global context.
 */
package oracle.xds.server;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.xds.function.XDSFunction;
import oracle.xml.xqxp.functions.OXMLFunction;
import oracle.xml.xqxp.functions.OXMLFunctionContext;
import oracle.xml.xqxp.functions.OXMLFunctionLibrary;
import oracle.xml.xqxp.functions.OXMLFunctionNSResolver;

/**
 * Implements an OXMLFunctionNSResolver which looks up libraries based
 * on a dynamic XML configuration.
 *  
 */
public class MutableFunctionNSResolver implements OXMLFunctionNSResolver {
  private Map libs = new HashMap();
  private Context globalCtx = null;

  public MutableFunctionNSResolver(String config) throws Exception {
    // This must be set before any library is built, because each MutableFunctionLibrary reads this
    // field in its constructor; a missing "xds-global" binding makes this constructor throw.
    this.globalCtx = (Context)(new InitialContext()).lookup("xds-global");
    
    // Any parse or build failure is swallowed, so libs keeps only the libraries added before it.
    try {
      ByteArrayInputStream is = new ByteArrayInputStream(config.getBytes());      
      XDSConfiguration xdsConfig = XDSConfigurationDigester.digest(is);
      Map functions = xdsConfig.getFunctionMap();
      Iterator it = functions.keySet().iterator();
      while (it.hasNext()) {
        String key = (String)it.next();
        OXMLFunctionLibrary lib = new MutableFunctionLibrary(key, (List)functions.get(key));
        libs.put(key, lib);
      }
    } catch (Exception ex) {
    }    
  }

  public OXMLFunctionLibrary getLibrary(OXMLFunctionContext fnCtx, String ns) {
    OXMLFunctionLibrary lib = (OXMLFunctionLibrary)libs.get(ns);
    if (lib == null) {
      // This library is not stored in libs, so each call for an unconfigured namespace builds a
      // fresh one that can only find functions in the global context.
      lib = new MutableFunctionLibrary(ns, new LinkedList());
    }

    return (lib);
  }

  public class MutableFunctionLibrary extends OXMLFunctionLibrary {
    private String ns = null;
    private Map functionMap = new HashMap();
    private Context globalFcnCtx = null;
    
    public MutableFunctionLibrary(String namespace, List functions) {
      ns = namespace;
      Iterator it = functions.iterator();
      
      // If the namespace has no global sub-context, globalFcnCtx stays null and getFunction uses
      // only the local map.
      try {
        // Initialize the global context reference for this namespace
        globalFcnCtx = (Context)MutableFunctionNSResolver.this.globalCtx.lookup(namespace);
      } catch (NamingException ex) {}

      while (it.hasNext()) {
        XDSFunction f = (XDSFunction)it.next();
        String key = JNDIFunctionLoader.buildFunctionKey(f.getFunctionName(), f.getNumberArgs());
        // A later function with the same name and arity replaces an earlier one under the same
        // key.
        functionMap.put(key, f);
      }  
    }
    
    public String getNamespace() {
      return ns;
    }
  
    @Override
    public OXMLFunction getFunction(String name, int argLen) {

      // Lookup functionMap in the app-sources. 
      // If not found Lookup in global context.
      String key = JNDIFunctionLoader.buildFunctionKey(name, argLen); 
      // Keys follow buildFunctionKey: name "f" with argLen 2 gives "f#2", and a negative argLen
      // gives "f#NOT_AVAILABLE"; local entries take precedence over global ones.
      OXMLFunction f = null;          
      f = (OXMLFunction)functionMap.get(key);
      
      if (f == null && globalFcnCtx != null) {
        try {
          f = (OXMLFunction)globalFcnCtx.lookup(key);
        } catch (NamingException ex) {}
      }
       
      return f;
    }
  }  
}
