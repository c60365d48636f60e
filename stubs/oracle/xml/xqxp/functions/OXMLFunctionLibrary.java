// Stand-in for Oracle's XQuery engine oracle.xml.xqxp.functions.OXMLFunctionLibrary, written here
// from its callers: the functions of one namespace.
package oracle.xml.xqxp.functions;

public abstract class OXMLFunctionLibrary
{
  /** The function of this name taking arity arguments, null if there is none. */
  public abstract OXMLFunction getFunction(String name, int arity);
}
