// Stand-in for Oracle's XQuery engine external function oracle.xml.xqxp.functions.OXMLFunction,
// written here from its callers (the engine binds calls to these through OXMLFunctionLibrary).
package oracle.xml.xqxp.functions;

import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;

public abstract class OXMLFunction
{
  /** Evaluates a call: one sequence for each argument, positioned before its first item. */
  public abstract OXMLSequence invoke(OXMLFunctionContext ctx, OXMLSequence[] args);

  public abstract OXMLSequenceType getArgType(int argIndex);

  public abstract OXMLSequenceType getReturnType();

  public abstract int getNumberArgs();

  public abstract String getFunctionName();

  public abstract String getNamespace();
}
