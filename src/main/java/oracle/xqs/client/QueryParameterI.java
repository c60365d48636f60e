/*
 * Declares how a client names an external query variable and gives it a value. setName takes the
 * namespace and local name that getName gives back as a QName. Each typed setter picks the value's
 * type by which method is called. The Null setters, or setNull with a type code, mark the value as
 * absent while keeping a type, and isNull reports that.
 */
package oracle.xqs.client;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.util.GregorianCalendar;

import javax.xml.namespace.QName;

import org.w3c.dom.Node;

/**
 * A named external parameter of a query: a value of one XDM type, or a null
 * value of one type.
 */
public interface QueryParameterI
{
  public QName getName();
  public void setName(String nameSpace, String localName);
  public boolean isNull();
  public void setNull(int type);
  public void setBoolean(boolean b);
  public void setFloat(float f);
  public void setInt(int i);
  public void setLong(long i);
  /**
   * Java picks among the int, long and BigInteger overloads by the argument's static type:
   * setInteger(5) binds to the int form, and setInteger(5L) to the long form.
   */
  public void setInteger(int i);
  public void setInteger(long l);
  public void setInteger(BigInteger s);
  public void setNode(Node n);
  public void setString(String s);
  public void setDouble(double s);
  public void setAnyURI(URI s);
  public void setDecimal(BigDecimal s);
  public void setDateTime(GregorianCalendar cal, boolean tz);
  public void setDateTime(String dtStr);
  public void setDuration(String lex);
  public void setDayTimeDuration(double secs);
  public void setYearMonthDuration(int months);
  public void setHexBinary(String lex);
  public void setBase64Binary(String lex);
  public void setBooleanNull();
  public void setFloatNull();
  public void setIntNull();
  public void setLongNull();
  public void setIntegerNull();
  public void setNodeNull();
  public void setStringNull();
  public void setDoubleNull();
  public void setAnyURINull();
  public void setDecimalNull();
  public void setDateTimeNull();
  public void setDurationNull();
  public void setDayTimeDurationNull();
  public void setYearMonthDurationNull();
  public void setHexBinaryNull();
  public void setBase64BinaryNull();
}
