// Stand-in for Oracle's XQuery engine oracle.xml.xqxp.functions.OXMLSQLExprFunction, written here
// from its callers (the base of the project's XDSFunction; the engine calls it as any OXMLFunction).
package oracle.xml.xqxp.functions;

public abstract class OXMLSQLExprFunction extends OXMLFunction
{
}
