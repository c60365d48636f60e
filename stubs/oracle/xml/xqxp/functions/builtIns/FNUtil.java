// Stand-in for Oracle's XQuery engine built-in function utilities
// oracle.xml.xqxp.functions.builtIns.FNUtil, written here from its callers (the xs:int and xs:long types).
package oracle.xml.xqxp.functions.builtIns;

import net.sf.saxon.type.BuiltInAtomicType;

import oracle.xml.xqxp.datamodel.OXMLSequenceType;

public class FNUtil
{
  public static final OXMLSequenceType TINT = new OXMLSequenceType(BuiltInAtomicType.INT, 1);
  public static final OXMLSequenceType TLONG = new OXMLSequenceType(BuiltInAtomicType.LONG, 1);
}
