// Stand-in for Oracle's XQuery engine result item oracle.xml.xqxp.datamodel.XMLItem, written here
// from its callers (the facade hands these out; OXMLItem implements it).
package oracle.xml.xqxp.datamodel;

import java.math.BigDecimal;

import oracle.xml.parser.v2.XMLNode;

public interface XMLItem
{
  /**
   * Whether the item is of the type with this code (or a subtype): 99 node, 11 boolean,
   * 14 integer, 18 decimal, 19 double, 21 float, 30 string, 27 anyURI, 10 hexBinary,
   * 9 base64Binary, 17 dateTime, 7 dayTimeDuration, 8 yearMonthDuration.
   */
  boolean instanceOfType(int typeCode);

  XMLNode getNode();

  boolean getBoolean();

  /** Whether the numeric value is a whole number within the range of int. */
  boolean intFormat();

  int getInt();

  BigDecimal getDecimal();

  double getDouble();

  String getString();

  /** The length of a duration in seconds. */
  double getDayTimeDuration();

  /** The length of a duration in months. */
  int getYearMonthDuration();

  String getLexicalValue();
}
