// Stand-in for Oracle's XQuery engine sequence type oracle.xml.xqxp.datamodel.OXMLSequenceType,
// written here from its callers: a Saxon-HE item type and an occurrence (1 exactly one, 2 zero or
// one, 4 zero or more).
package oracle.xml.xqxp.datamodel;

import net.sf.saxon.pattern.AnyNodeTest;
import net.sf.saxon.pattern.NodeTest;
import net.sf.saxon.type.AnyItemType;
import net.sf.saxon.type.AtomicType;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.ItemType;
import net.sf.saxon.type.NumericType;
import net.sf.saxon.type.Type;

public class OXMLSequenceType
{
  public static final OXMLSequenceType TSTRING = new OXMLSequenceType(BuiltInAtomicType.STRING, 1);
  public static final OXMLSequenceType TFLOAT = new OXMLSequenceType(BuiltInAtomicType.FLOAT, 1);
  public static final OXMLSequenceType TINTEGER = new OXMLSequenceType(BuiltInAtomicType.INTEGER, 1);
  public static final OXMLSequenceType TDOUBLE = new OXMLSequenceType(BuiltInAtomicType.DOUBLE, 1);
  public static final OXMLSequenceType TBOOLEAN = new OXMLSequenceType(BuiltInAtomicType.BOOLEAN, 1);
  public static final OXMLSequenceType TDECIMAL = new OXMLSequenceType(BuiltInAtomicType.DECIMAL, 1);
  public static final OXMLSequenceType TANYURI = new OXMLSequenceType(BuiltInAtomicType.ANY_URI, 1);
  public static final OXMLSequenceType THEXBINARY = new OXMLSequenceType(BuiltInAtomicType.HEX_BINARY, 1);
  public static final OXMLSequenceType TBASE64BINARY = new OXMLSequenceType(BuiltInAtomicType.BASE64_BINARY, 1);
  public static final OXMLSequenceType TDATETIME = new OXMLSequenceType(BuiltInAtomicType.DATE_TIME, 1);
  public static final OXMLSequenceType TDURATION = new OXMLSequenceType(BuiltInAtomicType.DURATION, 1);
  public static final OXMLSequenceType TDTDURATION = new OXMLSequenceType(BuiltInAtomicType.DAY_TIME_DURATION, 1);
  public static final OXMLSequenceType TYMDURATION = new OXMLSequenceType(BuiltInAtomicType.YEAR_MONTH_DURATION, 1);

  public static final OXMLSequenceType NODE_ONE = new OXMLSequenceType(AnyNodeTest.getInstance(), 1);
  public static final OXMLSequenceType NODE_ZERO_OR_ONE = new OXMLSequenceType(AnyNodeTest.getInstance(), 2);
  public static final OXMLSequenceType ITEM_ONE = new OXMLSequenceType(AnyItemType.getInstance(), 1);
  public static final OXMLSequenceType ITEM_ZERO_OR_ONE = new OXMLSequenceType(AnyItemType.getInstance(), 2);
  public static final OXMLSequenceType ITEM_ZERO_OR_MORE = new OXMLSequenceType(AnyItemType.getInstance(), 4);
  public static final OXMLSequenceType NUMERIC_ZERO_OR_ONE = new OXMLSequenceType(NumericType.getInstance(), 2);

  private static final AtomicType[] NUMERIC =
    { BuiltInAtomicType.DOUBLE, BuiltInAtomicType.FLOAT, BuiltInAtomicType.DECIMAL };

  private final ItemType itemType;
  private int occurence;

  public OXMLSequenceType(ItemType itemType, int occurence)
  {
    this.itemType = itemType;
    this.occurence = occurence;
  }

  /** The same item type with another occurrence. */
  public static OXMLSequenceType createSequenceType(OXMLSequenceType type, int occurence)
  {
    return new OXMLSequenceType(type.itemType, occurence);
  }

  /** The Saxon item type (the engine uses only this, never the occurrence). */
  public ItemType getSaxonItemType()
  {
    return itemType;
  }

  public void setOccurence(int occurence)
  {
    this.occurence = occurence;
  }

  public boolean isNode()
  {
    return itemType instanceof NodeTest;
  }

  /**
   * Whether the items of this type are of the other's item type. The occurrence does not count: the
   * callers pick the handling of one value by a declared type (xs:yearMonthDuration? is a duration
   * too).
   */
  public boolean isOfType(OXMLSequenceType other)
  {
    return isOfTypeIgnoreOccurence(other);
  }

  public boolean isOfTypeIgnoreOccurence(OXMLSequenceType other)
  {
    ItemType b = other.itemType;
    if (b instanceof AnyItemType || itemType.equals(b))
      return true;
    if (b instanceof NodeTest)
      return isNode() && b instanceof AnyNodeTest;
    if (!(itemType instanceof AtomicType))
      return false;
    if (b instanceof NumericType)
    {
      for (AtomicType n : NUMERIC)
        if (Type.isSubType((AtomicType) itemType, n))
          return true;
      return false;
    }
    return b instanceof AtomicType && Type.isSubType((AtomicType) itemType, (AtomicType) b);
  }

  public String toString()
  {
    return itemType + (occurence == 2 ? "?" : occurence == 4 ? "*" : "");
  }
}
