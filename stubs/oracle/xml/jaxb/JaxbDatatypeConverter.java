// Stand-in for Oracle XDK's oracle.xml.jaxb.JaxbDatatypeConverter, written here from its callers.
package oracle.xml.jaxb;

import java.math.BigInteger;

import javax.xml.bind.DatatypeConverter;

/**
 * Lexical forms of the schema types the generated classes use, handed on to JAXB's
 * DatatypeConverter. An absent value (null) stays absent: null, false or 0.
 */
public class JaxbDatatypeConverter
{
  public static String parseString(String lexval)
  {
    return lexval;
  }

  public static String printString(String value)
  {
    return value;
  }

  public static String parseAnySimpleType(String lexval)
  {
    return lexval;
  }

  public static String printAnySimpleType(String value)
  {
    return value;
  }

  public static boolean parseBoolean(String lexval)
  {
    return lexval != null && DatatypeConverter.parseBoolean(lexval);
  }

  public static String printBoolean(boolean value)
  {
    return DatatypeConverter.printBoolean(value);
  }

  public static int parseInt(String lexval)
  {
    return (lexval == null) ? 0 : DatatypeConverter.parseInt(lexval);
  }

  public static String printInt(int value)
  {
    return DatatypeConverter.printInt(value);
  }

  public static BigInteger parseInteger(String lexval)
  {
    return (lexval == null) ? null : DatatypeConverter.parseInteger(lexval);
  }

  public static String printInteger(BigInteger value)
  {
    return (value == null) ? null : DatatypeConverter.printInteger(value);
  }
}
