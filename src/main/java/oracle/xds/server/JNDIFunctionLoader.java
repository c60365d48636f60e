package oracle.xds.server;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;

import oracle.xds.function.XDSFunction;
import oracle.xds.resources.XDSMessages;

/**
 * JNDI tree:
 * A sub-context is used per function namespace.
 * Within the context, function instances are bound under a key
 * built from the function name and its number of arguments.
 * 
 */
public class JNDIFunctionLoader {
  
  /**
   * Expects a map of namespace to a list of XDSFunction. Each namespace gets its own sub-context,
   * and each function is bound in it under buildFunctionKey. rebind replaces any earlier binding
   * with the same key, so a later duplicate in the list wins.
   */
  public static void addFunctionsToContext(Map fcns, Context appCtx) {
    Iterator it = fcns.keySet().iterator();
    
    while (it.hasNext()) {      
      String namespace = (String)it.next();
      List fcnList = (List)fcns.get(namespace);

      // Create the new sub-context to contain the function namespace.
      // Note: in the case where a context creation fails,
      //  it will fail on the whole namespace and not just the single function creation.
      Context ctx = null;

      // Any lookup failure counts as "not there yet" and falls through to creating the
      // sub-context.
      try {
        ctx = (Context)appCtx.lookup(namespace);
      } catch (Exception ignore) {}
      
      if (ctx == null) {
        try {
          ctx = appCtx.createSubcontext(namespace);
        } catch (NamingException ex) {
          XDSMessages.getInstance(null).warningErrorCreatingNamespaceInJNDI(namespace, ex.getMessage());
          // The whole namespace is skipped when its sub-context cannot be created.
          continue;
        }
      }
      
      for (int i=0; i< fcnList.size(); i++) {
        XDSFunction fcn = (XDSFunction)fcnList.get(i);
        String key = buildFunctionKey(fcn.getFunctionName(), fcn.getNumberArgs());
        try {          
          ctx.rebind(key, fcn);
        } catch (NamingException ex) {
          XDSMessages.getInstance(null).warningErrorBindingName(namespace + ":"  + fcn,  ex.getMessage());
        }
      }      
    }
  }

  /**
   * Build the function lookup key from the function's arg size and its name. 
   * 
   * @param name - function name
   * @param numArgs - number of formal function arguments
   * @return String - function functionKey
   */
  public static String buildFunctionKey(String name, int numArgs) {
      
     // Every negative argument count shares one key. For example ("f", 2) gives "f#2", and ("f",
     // -1) gives "f#NOT_AVAILABLE".
     if (numArgs >= 0)
      return name + "#" + numArgs;
     else 
       return name + "#" + "NOT_AVAILABLE";
   }

}
