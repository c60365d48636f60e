// Stand-in for Oracle's XQuery engine item oracle.xml.xqxp.datamodel.OXMLItem, written here from its
// callers: a node (an XMLNode) or an atomic value (a Saxon-HE AtomicValue).
package oracle.xml.xqxp.datamodel;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.saxon.lib.ConversionRules;
import net.sf.saxon.pattern.AnyNodeTest;
import net.sf.saxon.trans.XPathException;
import net.sf.saxon.type.AtomicType;
import net.sf.saxon.type.Converter;
import net.sf.saxon.value.AtomicValue;
import net.sf.saxon.value.BigDecimalValue;
import net.sf.saxon.value.BooleanValue;
import net.sf.saxon.value.CalendarValue;
import net.sf.saxon.value.DateTimeValue;
import net.sf.saxon.value.DayTimeDurationValue;
import net.sf.saxon.value.DoubleValue;
import net.sf.saxon.value.DurationValue;
import net.sf.saxon.value.Int64Value;
import net.sf.saxon.value.NumericValue;
import net.sf.saxon.value.StringValue;
import net.sf.saxon.value.YearMonthDurationValue;

import oracle.xml.parser.v2.XMLNode;
import oracle.xml.xqxp.XQException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class OXMLItem implements XMLItem
{
  private static final Map<Integer, OXMLSequenceType> TYPE_CODES = new HashMap<>();
  static
  {
    TYPE_CODES.put(99, OXMLSequenceType.NODE_ONE);
    TYPE_CODES.put(11, OXMLSequenceType.TBOOLEAN);
    TYPE_CODES.put(14, OXMLSequenceType.TINTEGER);
    TYPE_CODES.put(18, OXMLSequenceType.TDECIMAL);
    TYPE_CODES.put(19, OXMLSequenceType.TDOUBLE);
    TYPE_CODES.put(21, OXMLSequenceType.TFLOAT);
    TYPE_CODES.put(30, OXMLSequenceType.TSTRING);
    TYPE_CODES.put(27, OXMLSequenceType.TANYURI);
    TYPE_CODES.put(10, OXMLSequenceType.THEXBINARY);
    TYPE_CODES.put(9, OXMLSequenceType.TBASE64BINARY);
    TYPE_CODES.put(17, OXMLSequenceType.TDATETIME);
    TYPE_CODES.put(7, OXMLSequenceType.TDTDURATION);
    TYPE_CODES.put(8, OXMLSequenceType.TYMDURATION);
  }

  private AtomicValue value;
  private XMLNode node;

  /** The atomic value, null for a node (used by the engine). */
  public AtomicValue getAtomicValue()
  {
    return value;
  }

  public void setAtomicValue(AtomicValue value)
  {
    this.value = value;
    node = null;
  }

  public void setNode(XMLNode node)
  {
    this.node = node;
    value = null;
  }

  public void setString(OXMLSequenceType type, String s)
  {
    set(new StringValue(s), type);
  }

  public void setInt(OXMLSequenceType type, int i)
  {
    set(Int64Value.makeIntegerValue(i), type);
  }

  public void setDecimal(OXMLSequenceType type, BigDecimal d)
  {
    set(new BigDecimalValue(d), type);
  }

  public void setDouble(OXMLSequenceType type, double d)
  {
    set(new DoubleValue(d), type);
  }

  public void setBoolean(OXMLSequenceType type, boolean b)
  {
    set(BooleanValue.get(b), type);
  }

  /** A dateTime from the calendar's fields, with its zone offset when hasTimeZone. */
  public void setCalendar(OXMLSequenceType type, boolean hasTimeZone, GregorianCalendar cal)
  {
    int tz = hasTimeZone ? (cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 60000
                         : CalendarValue.NO_TIMEZONE;
    set(new DateTimeValue(cal.get(Calendar.YEAR), (byte) (cal.get(Calendar.MONTH) + 1),
                          (byte) cal.get(Calendar.DAY_OF_MONTH), (byte) cal.get(Calendar.HOUR_OF_DAY),
                          (byte) cal.get(Calendar.MINUTE), (byte) cal.get(Calendar.SECOND),
                          cal.get(Calendar.MILLISECOND) * 1000000, tz), type);
  }

  /** A yearMonthDuration of months for that type, else a dayTimeDuration of seconds. */
  public void setDuration(OXMLSequenceType type, int months, double seconds)
  {
    set(type.isOfTypeIgnoreOccurence(OXMLSequenceType.TYMDURATION)
        ? YearMonthDurationValue.fromMonths(months)
        : DayTimeDurationValue.fromSeconds(BigDecimal.valueOf(seconds)), type);
  }

  /** Casts the atomic value to the type. */
  public void convert(OXMLSequenceType type)
  {
    set(value, type);
  }

  public void copyItem(OXMLItem item)
  {
    value = item.value;
    node = item.node;
  }

  private void set(AtomicValue v, OXMLSequenceType type)
  {
    node = null;
    value = v;
    if (v != null && type != null && type.getSaxonItemType() instanceof AtomicType
        && !v.getItemType().equals(type.getSaxonItemType()))
    {
      try
      {
        value = Converter.convert(v, (AtomicType) type.getSaxonItemType(), ConversionRules.DEFAULT);
      }
      catch (XPathException e)
      {
        throw new XQException(e.getMessage(), e);
      }
    }
  }

  /** The type of this item (occurrence exactly one), null for an item never set. */
  public OXMLSequenceType getItemType()
  {
    if (node != null)
      return new OXMLSequenceType(AnyNodeTest.getInstance(), 1);
    return value == null ? null : new OXMLSequenceType(value.getItemType(), 1);
  }

  public boolean matchesType(OXMLSequenceType type)
  {
    OXMLSequenceType own = getItemType();
    return own != null && own.isOfTypeIgnoreOccurence(type);
  }

  public boolean instanceOfType(int typeCode)
  {
    OXMLSequenceType type = TYPE_CODES.get(typeCode);
    return type != null && matchesType(type);
  }

  public XMLNode getNode()
  {
    return node;
  }

  public boolean getBoolean()
  {
    return ((BooleanValue) value).getBooleanValue();
  }

  public boolean intFormat()
  {
    if (!(value instanceof NumericValue) || !((NumericValue) value).isWholeNumber())
      return false;
    BigDecimal d = getDecimal();
    return d.compareTo(BigDecimal.valueOf(Integer.MIN_VALUE)) >= 0
      && d.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) <= 0;
  }

  public int getInt()
  {
    return getDecimal().intValue();
  }

  public BigDecimal getDecimal()
  {
    try
    {
      return ((NumericValue) value).getDecimalValue();
    }
    catch (XPathException e)
    {
      throw new XQException(e.getMessage(), e);
    }
  }

  public double getDouble()
  {
    return ((NumericValue) value).getDoubleValue();
  }

  public float getFloat()
  {
    return ((NumericValue) value).getFloatValue();
  }

  /** The string value: the lexical form of an atomic value, the text of a node. */
  public String getString()
  {
    if (value != null)
      return value.getStringValue();
    Node n = (node instanceof Document) ? ((Document) node).getDocumentElement() : node;
    return n == null ? "" : n.getTextContent();
  }

  public String getLexicalValue()
  {
    return getString();
  }

  public GregorianCalendar getCalendar()
  {
    return ((CalendarValue) value).getCalendar();
  }

  public boolean hasTimeZone()
  {
    return ((CalendarValue) value).hasTimezone();
  }

  public double getDayTimeDuration()
  {
    return ((DurationValue) value).getLengthInSeconds();
  }

  public int getYearMonthDuration()
  {
    return ((YearMonthDurationValue) value).getLengthInMonths();
  }
}
