/*
 * Maps XML Schema built-in type names, written as "{namespace}local" strings, to the XQuery
 * engine's sequence types so that a declared schema type can be turned into an engine type by a
 * string lookup. Each type is declared first as a QName, then as the string that QName.toString()
 * gives for it, and those strings become keys of two registries filled in static blocks when the
 * class loads. One registry covers the 2001 schema namespace plus two xpath-datatypes durations
 * and a bare "any" key; the other covers the 1999 schema namespace.
 */
package oracle.xds.function;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import oracle.xml.xqxp.datamodel.OXMLSequenceType;
import oracle.xml.xqxp.functions.builtIns.FNUtil;

public class XDSFunctionTypes {

  /**
   * Namespace URIs; SCHEMA_URI and XDT_URI qualify the QNames declared below, SCHEMA99_URI the
   * older set further down.
   */
  public static final String XDS_URI = "http://xmlns.oracle.com/ias/xqs/";
  public static final String XDSTYPES_URI = "http://xmlns.oracle.com/ias/xqs/types/";
  public static final String SCHEMA_URI = "http://www.w3.org/2001/XMLSchema";
  public static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
  public static final String XDT_URI = "http://www.w3.org/2005/xpath-datatypes";

  /**
   * QNames for the 2001 schema built-ins; a QName is compared and printed with its namespace, so
   * the same local part under SCHEMA99_URI is a different QName and a different registry key.
   */
  public static final QName XS_STRING_QN = new QName(SCHEMA_URI, "string");
  public static final QName XS_FLOAT_QN = new QName(SCHEMA_URI, "float");
  public static final QName XS_INTEGER_QN = new QName(SCHEMA_URI, "integer");
  public static final QName XS_INT_QN = new QName(SCHEMA_URI, "int");
  public static final QName XS_LONG_QN = new QName(SCHEMA_URI, "long");
  public static final QName XS_DOUBLE_QN = new QName(SCHEMA_URI, "double");
  public static final QName XS_BOOLEAN_QN = new QName(SCHEMA_URI, "boolean");
  public static final QName XS_DECIMAL_QN = new QName(SCHEMA_URI, "decimal");
  public static final QName XS_ANYURI_QN = new QName(SCHEMA_URI, "anyURI");
  public static final QName XS_HEXBINARY_QN = new QName(SCHEMA_URI, "hexBinary");
  public static final QName XS_BASE64BINARY_QN = new QName(SCHEMA_URI, "base64Binary");
  public static final QName XS_DATETIME_QN = new QName(SCHEMA_URI, "dateTime");
  public static final QName XS_DURATION_QN = new QName(SCHEMA_URI, "duration");
  
  public static final QName XDT_DTDURATION_QN = new QName(XDT_URI, "dayTimeDuration");
  public static final QName XDT_YMDURATION_QN = new QName(XDT_URI, "yearMonthDuration");
  
  public static final QName XS_ANYTYPE_QN = new QName(SCHEMA_URI, "anyType");
  
  public static final String XS_STRING_STR = XS_STRING_QN.toString();
  public static final String XS_FLOAT_STR = XS_FLOAT_QN.toString();
  public static final String XS_INTEGER_STR = XS_INTEGER_QN.toString();
  public static final String XS_INT_STR = XS_INT_QN.toString();
  public static final String XS_LONG_STR = XS_LONG_QN.toString();
  public static final String XS_DOUBLE_STR = XS_DOUBLE_QN.toString();
  public static final String XS_BOOLEAN_STR = XS_BOOLEAN_QN.toString();
  public static final String XS_DECIMAL_STR = XS_DECIMAL_QN.toString();
  public static final String XS_ANYURI_STR = XS_ANYURI_QN.toString();
  public static final String XS_HEXBINARY_STR = XS_HEXBINARY_QN.toString();
  public static final String XS_BASE64BINARY_STR = XS_BASE64BINARY_QN.toString();
  public static final String XS_DATETIME_STR = XS_DATETIME_QN.toString();
  public static final String XS_DURATION_STR = XS_DURATION_QN.toString();
  
  public static final String XDT_DTDURATION_STR = XDT_DTDURATION_QN.toString();
  public static final String XDT_YMDURATION_STR = XDT_YMDURATION_QN.toString();
  
  public static final String XS_ANYTYPE_STR = XS_ANYTYPE_QN.toString();
  
  /**
   * The 1999 schema namespace gets its own QNames and key strings so that names under it resolve
   * to the same engine types as their 2001 counterparts.
   */
  public static final String SCHEMA99_URI = "http://www.w3.org/1999/XMLSchema";
  
  public static final QName XS99_STRING_QN = new QName(SCHEMA99_URI, "string");
  public static final QName XS99_FLOAT_QN = new QName(SCHEMA99_URI, "float");
  public static final QName XS99_INTEGER_QN = new QName(SCHEMA99_URI, "integer");
  public static final QName XS99_INT_QN = new QName(SCHEMA99_URI, "int");
  public static final QName XS99_LONG_QN = new QName(SCHEMA99_URI, "long");
  public static final QName XS99_DOUBLE_QN = new QName(SCHEMA99_URI, "double");
  public static final QName XS99_BOOLEAN_QN = new QName(SCHEMA99_URI, "boolean");
  public static final QName XS99_DECIMAL_QN = new QName(SCHEMA99_URI, "decimal");
  public static final QName XS99_ANYURI_QN = new QName(SCHEMA99_URI, "anyURI");
  public static final QName XS99_HEXBINARY_QN = new QName(SCHEMA99_URI, "hexBinary");
  public static final QName XS99_BASE64BINARY_QN = new QName(SCHEMA99_URI, "base64Binary");
  public static final QName XS99_DATETIME_QN = new QName(SCHEMA99_URI, "dateTime");
  public static final QName XS99_DURATION_QN = new QName(SCHEMA99_URI, "duration");
  public static final QName XS99_ANYTYPE_QN = new QName(SCHEMA99_URI, "anyType");
  
  public static final String XS99_STRING_STR = XS99_STRING_QN.toString();
  public static final String XS99_FLOAT_STR = XS99_FLOAT_QN.toString();
  public static final String XS99_INTEGER_STR = XS99_INTEGER_QN.toString();
  public static final String XS99_INT_STR = XS99_INT_QN.toString();
  public static final String XS99_LONG_STR = XS99_LONG_QN.toString();
  public static final String XS99_DOUBLE_STR = XS99_DOUBLE_QN.toString();
  public static final String XS99_BOOLEAN_STR = XS99_BOOLEAN_QN.toString();
  public static final String XS99_DECIMAL_STR = XS99_DECIMAL_QN.toString();
  public static final String XS99_ANYURI_STR = XS99_ANYURI_QN.toString();
  public static final String XS99_HEXBINARY_STR = XS99_HEXBINARY_QN.toString();
  public static final String XS99_BASE64BINARY_STR = XS99_BASE64BINARY_QN.toString();
  public static final String XS99_DATETIME_STR = XS99_DATETIME_QN.toString();
  public static final String XS99_DURATION_STR = XS99_DURATION_QN.toString();
  public static final String XS99_ANYTYPE_STR = XS99_ANYTYPE_QN.toString();
  
  /**
   * Keys are the brace-form strings above and values are engine sequence types; a name not present
   * gives null from get, so a caller must handle unknown schema types itself. The map is public,
   * static and mutable, so any entry added at run time is visible to all code using this class.
   */
  public static Map schema2XQueryRegistry = new HashMap();
  static {
    schema2XQueryRegistry.put(XS_STRING_STR, OXMLSequenceType.TSTRING);
    schema2XQueryRegistry.put(XS_FLOAT_STR, OXMLSequenceType.TFLOAT);
    schema2XQueryRegistry.put(XS_INTEGER_STR, OXMLSequenceType.TINTEGER);
    // int and long take their types from FNUtil rather than OXMLSequenceType, and integer has its
    // own entry, so "{...}int" and "{...}integer" resolve to different types.
    schema2XQueryRegistry.put(XS_INT_STR, FNUtil.TINT);
    schema2XQueryRegistry.put(XS_LONG_STR, FNUtil.TLONG);
    schema2XQueryRegistry.put(XS_DOUBLE_STR, OXMLSequenceType.TDOUBLE);
    schema2XQueryRegistry.put(XS_BOOLEAN_STR, OXMLSequenceType.TBOOLEAN);
    schema2XQueryRegistry.put(XS_DECIMAL_STR, OXMLSequenceType.TDECIMAL);
    schema2XQueryRegistry.put(XS_ANYURI_STR, OXMLSequenceType.TANYURI);
    schema2XQueryRegistry.put(XS_HEXBINARY_STR, OXMLSequenceType.THEXBINARY);
    schema2XQueryRegistry.put(XS_BASE64BINARY_STR, OXMLSequenceType.TBASE64BINARY);
    schema2XQueryRegistry.put(XS_DATETIME_STR, OXMLSequenceType.TDATETIME);
    schema2XQueryRegistry.put(XS_DURATION_STR, OXMLSequenceType.TDURATION);
    
    schema2XQueryRegistry.put(XDT_DTDURATION_STR, OXMLSequenceType.TDTDURATION);
    schema2XQueryRegistry.put(XDT_YMDURATION_STR, OXMLSequenceType.TYMDURATION);
    
    // anyType and the key "any" both map to ITEM_ZERO_OR_ONE; "any" has no braces or namespace, so
    // it matches only the literal string any, not a qualified name.
    schema2XQueryRegistry.put(XS_ANYTYPE_STR, OXMLSequenceType.ITEM_ZERO_OR_ONE);
    schema2XQueryRegistry.put("any", OXMLSequenceType.ITEM_ZERO_OR_ONE);
  }
  
  /**
   * Same mapping for the 1999 namespace, but it has no xpath-datatypes duration entries and no
   * bare "any" key, so those lookups return null here.
   */
  public static Map schema992XQueryRegistry = new HashMap();
  static {
    schema992XQueryRegistry.put(XS99_STRING_STR, OXMLSequenceType.TSTRING);
    schema992XQueryRegistry.put(XS99_FLOAT_STR, OXMLSequenceType.TFLOAT);
    schema992XQueryRegistry.put(XS99_INTEGER_STR, OXMLSequenceType.TINTEGER);
    schema992XQueryRegistry.put(XS99_INT_STR, FNUtil.TINT);
    schema992XQueryRegistry.put(XS99_LONG_STR, FNUtil.TLONG);
    schema992XQueryRegistry.put(XS99_DOUBLE_STR, OXMLSequenceType.TDOUBLE);
    schema992XQueryRegistry.put(XS99_BOOLEAN_STR, OXMLSequenceType.TBOOLEAN);
    schema992XQueryRegistry.put(XS99_DECIMAL_STR, OXMLSequenceType.TDECIMAL);
    schema992XQueryRegistry.put(XS99_ANYURI_STR, OXMLSequenceType.TANYURI);
    schema992XQueryRegistry.put(XS99_HEXBINARY_STR, OXMLSequenceType.THEXBINARY);
    schema992XQueryRegistry.put(XS99_BASE64BINARY_STR, OXMLSequenceType.TBASE64BINARY);
    schema992XQueryRegistry.put(XS99_DATETIME_STR, OXMLSequenceType.TDATETIME);
    schema992XQueryRegistry.put(XS99_ANYTYPE_STR, OXMLSequenceType.ITEM_ZERO_OR_ONE);
    
    // duration is put after anyType here; insertion order does not affect HashMap lookups, so this
    // placement changes nothing.
    schema992XQueryRegistry.put(XS99_DURATION_STR, OXMLSequenceType.TDURATION);
  }
}
