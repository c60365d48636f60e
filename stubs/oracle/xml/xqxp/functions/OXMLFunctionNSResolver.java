// Stand-in for Oracle's XQuery engine oracle.xml.xqxp.functions.OXMLFunctionNSResolver, written here
// from its callers: finds the library of a function namespace the engine does not know.
package oracle.xml.xqxp.functions;

public interface OXMLFunctionNSResolver
{
  /** The library of the namespace, null if there is none. */
  OXMLFunctionLibrary getLibrary(OXMLFunctionContext fnCtx, String namespace);
}
