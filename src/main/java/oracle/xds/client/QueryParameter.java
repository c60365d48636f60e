package oracle.xds.client;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.util.GregorianCalendar;

import javax.xml.namespace.QName;

import oracle.xml.parser.v2.XMLNode;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xqs.client.QueryParameterI;

import org.w3c.dom.Node;

/**
 * QueryParameter class defines a name/value pair for use as a parameter in the
 * evaluation of an XQUery. For primitive XDM datatypes, QueryParamters
 * encapsulate values as their equivalent Java base datatypes. Non-primitive
 * value types (DOM nodes) are encapsulated as DOM nodes, or atomic types are
 * encapsulated as String representations of their lexical forms.<br>
 * <br>
 * <p>
 * For each basic XDM type, there are setter methods for both non-null and null
 * values.<br>
 * <br>
 * NULL values are created by requesting a null value of a specified
 * type, rather than setting a null with no specified type.
 * </p>
 * 
 */
public class QueryParameter implements QueryParameterI {
    /**
     * Type codes run from 2 to 17. They are the values stored by setNull and the typed setters.
     */
    public static final int TYPE_STRING = 2;

    public static final int TYPE_FLOAT = 3;

    public static final int TYPE_INT = 4;

    public static final int TYPE_BOOLEAN = 5;

    public static final int TYPE_NODE = 6;

    public static final int TYPE_DOUBLE = 7;

    public static final int TYPE_URI = 8;

    public static final int TYPE_INTEGER = 9;

    public static final int TYPE_DECIMAL = 10;

    public static final int TYPE_LONG = 11;

    public static final int TYPE_HEXBIN = 12;

    public static final int TYPE_BASE64BIN = 13;

    public static final int TYPE_DATETIME = 14;

    public static final int TYPE_DURATION = 15;

    public static final int TYPE_YM_DURATION = 16;

    public static final int TYPE_DT_DURATION = 17;

    /**
     * QName item being evaluated.
     */
    private QName qName = null;

    /**
     * Value represented by QName item.
     */
    private OXMLItem value = null;

    /**
     * If this item is null.
     */
    private boolean isNull = false;

    /**
     * Int value represented by QName item.
     */
    private int intValue;

    private long longValue;

    private BigDecimal integerValue;

    /**
     * Boolean value represented by QName item.
     */
    private boolean booleanValue;

    /**
     * After any setInteger overload exactly one of these three flags is true, telling whether
     * intValue, longValue or integerValue holds the number. Other setters leave them unchanged, so
     * they mean something only when the type is TYPE_INTEGER.
     */
    private boolean isIntegerInt = false;
    // whether the received number is int or long or BigInteger
    private boolean isIntegerLong = false;

    private boolean isIntegerBig = false;

    /**
     * Float value represented by QName item.
     */
    private float floatValue;

    /**
     * String value represented by QName item.
     */
    private String stringValue;

    /**
     * Node value represented by QName item.
     */
    private XMLNode nodeValue;

    private double doubleValue;

    private URI uriValue;

    private GregorianCalendar calendarValue;

    private boolean isDateTimeString = false;

    private BigDecimal decimalValue;

    /**
     * Selects which value field is current. The fields are shared between types, so values left by
     * earlier setters stay behind. It starts at 0, which matches no TYPE_ constant, until a setter
     * or setNull runs.
     */
    private int valueType;

    /**
     * Default constructor
     */
    public QueryParameter() {

    }

    /**
     * Create QueryParameter witht he specified local name.
     * 
     * @param localName - Local name of QName
     */
    public QueryParameter(String localName) {
        // QName rejects a null local name with IllegalArgumentException.
        qName = new QName(localName);
    }

    /**
     * Create QueryParametr with the specified namespace and local name.
     * 
     * @param nameSpace - namespace of QName
     * @param localName - Local name of QName
     */
    public QueryParameter(String nameSpace, String localName) {
        // A blank or whitespace-only namespace is treated as none, giving a QName in no namespace.
        if (nameSpace == null || nameSpace.trim().equals("")) {
            qName = new QName(localName);

        } else {
            qName = new QName(nameSpace, localName);
        }
    }

    /**
     * Get name (QName) of this parameter item.
     * 
     * @return javax.xml.namespace.QName
     */
    public QName getName() {
        // Null when the default constructor was used and setName has not been called.
        return qName;
    }

    /**
     * Set name (QName) of this parameter item.
     * 
     * @param nameSpace - namespace of QName
     * @param localName - Local name of QName
     */
    public void setName(String nameSpace, String localName) {
        if (nameSpace == null || nameSpace.trim().equals("")) {
            qName = new QName(localName);
        } else {
            qName = new QName(nameSpace, localName);
        }
    }

    int getValueType() {
        return this.valueType;
    }

    void setValueType(int type) {
        this.valueType = type;
    }

    /**
     * Return whether this parameter has a NULL value
     */
    public boolean isNull() {
        return isNull;
    }

    /**
     * Set an empty (null) value of the specified type.
     */
    public void setNull(int type) {
        // Only the flag and the type change. Any earlier value stays in its field, so readers must
        // check isNull() before using the getters.
        isNull = true;
        valueType = type;
    }

    /**
     * Sets the boolean value
     */
    public void setBoolean(boolean b) {
        booleanValue = b;
        valueType = TYPE_BOOLEAN;
        isNull = false;
    }

    boolean getBoolean() {
        return booleanValue;
    }

    /**
     * Sets the float value
     */
    public void setFloat(float f) {
        floatValue = f;
        valueType = TYPE_FLOAT;
        isNull = false;
    }

    float getFloat() {
        return floatValue;
    }

    /**
     * Sets the int value
     */
    public void setInt(int i) {
        intValue = i;
        valueType = TYPE_INT;
        isNull = false;
    }

    int getInt() {
        return intValue;
    }

    /**
     * Shares longValue with setInteger(long).
     */
    public void setLong(long i) {
        longValue = i;
        valueType = TYPE_LONG;
        isNull = false;
    }

    long getLong() {
        return longValue;
    }

    /**
     * Shares intValue with setInt and setYearMonthDuration. The int, long and BigInteger overloads
     * all report TYPE_INTEGER.
     */
    public void setInteger(int i) {
        isIntegerInt = true;
        isIntegerLong = false;
        isIntegerBig = false;
        intValue = i;
        valueType = TYPE_INTEGER;
        isNull = false;
    }

    public void setInteger(long l) {
        isIntegerLong = true;
        isIntegerInt = false;
        isIntegerBig = false;
        longValue = l;
        valueType = TYPE_INTEGER;
        isNull = false;
    }

    public void setInteger(BigInteger s) {
        isIntegerBig = true;
        isIntegerInt = false;
        isIntegerLong = false;
        integerValue = new BigDecimal(s);
        valueType = TYPE_INTEGER;
        isNull = false;
    }

    boolean isIntegerInt() {
        return isIntegerInt;
    }

    boolean isIntegerLong() {
        return isIntegerLong;
    }

    boolean isIntegerBig() {
        return isIntegerBig;
    }

    int getIntegerInt() {
        return intValue;
    }

    long getIntegerLong() {
        return longValue;
    }

    BigDecimal getIntegerBigDecimal() {
        return integerValue;
    }

    /**
     * Valid only after setInteger(BigInteger); after the int or long overloads integerValue may
     * still be null. The round trip through BigDecimal is exact because the scale is 0.
     */
    BigInteger getInteger() {
        return integerValue.toBigInteger();
    }

    public void setNode(Node n) {
        // The cast throws ClassCastException for a DOM node from another implementation. A null
        // node passes the cast and is stored as null.
        nodeValue = (XMLNode)n;
        valueType = TYPE_NODE;
        isNull = false;
    }

    XMLNode getNode() {
        return nodeValue;
    }

    public void setString(String s) {
        stringValue = s;
        valueType = TYPE_STRING;
        isNull = false;
    }

    String getString() {
        return stringValue;
    }

    public void setDouble(double s) {
        doubleValue = s;
        valueType = TYPE_DOUBLE;
        isNull = false;
    }

    double getDouble() {
        return doubleValue;
    }

    public void setAnyURI(URI s) {
        uriValue = s;
        valueType = TYPE_URI;
        isNull = false;
    }

    URI getAnyURI() {
        return uriValue;
    }

    public void setDecimal(BigDecimal s) {
        decimalValue = s;
        valueType = TYPE_DECIMAL;
        isNull = false;
    }

    BigDecimal getDecimal() {
        return decimalValue;
    }

    public void setDateTime(GregorianCalendar cal, boolean tz) {
        calendarValue = cal;
        // booleanValue doubles as the timezone flag here, so this overwrites any boolean set
        // earlier.
        booleanValue = tz;
        // Clearing the string form keeps isDateTimeString and the stored field in step. The String
        // overload clears the calendar the same way.
        stringValue = null;
        isDateTimeString = false;
        valueType = TYPE_DATETIME;
        isNull = false;
    }

    public void setDateTime(String dtStr) {
        stringValue = dtStr;
        calendarValue = null;
        isDateTimeString = true;
        valueType = TYPE_DATETIME;
        isNull = false;
    }

    boolean isDateTimeString() {
        return isDateTimeString;
    }

    GregorianCalendar getCalendar() {
        return calendarValue;
    }

    boolean getTimezone() {
        return booleanValue;
    }

    public void setDuration(String lex) {
        stringValue = lex;
        valueType = TYPE_DURATION;
        isNull = false;
    }

    String getDuration() {
        return stringValue;
    }

    /**
     * The duration is given in seconds, e.g. one minute thirty seconds is 90.0. It shares
     * doubleValue with setDouble.
     */
    public void setDayTimeDuration(double secs) {
        doubleValue = secs;
        valueType = TYPE_DT_DURATION;
        isNull = false;
    }

    double getDayTimeDuration() {
        return doubleValue;
    }

    /**
     * The duration is given in total months, e.g. one year two months is 14. It shares intValue
     * with setInt and setInteger(int).
     */
    public void setYearMonthDuration(int months) {
        intValue = months;
        valueType = TYPE_YM_DURATION;
        isNull = false;
    }

    int getYearMonthDuration() {
        return intValue;
    }

    /**
     * The lexical form is stored as given, without checking. stringValue is shared with string,
     * duration, base64 and date-time string values.
     */
    public void setHexBinary(String lex) {
        stringValue = lex;
        valueType = TYPE_HEXBIN;
        isNull = false;
    }

    String getHexBinary() {
        return stringValue;
    }

    public void setBase64Binary(String lex) {
        stringValue = lex;
        valueType = TYPE_BASE64BIN;
        isNull = false;
    }

    String getBase64Binary() {
        return stringValue;
    }

    /**
     * Set empty value with given basic type.
     */
    public void setBooleanNull() {
        setNull(TYPE_BOOLEAN);
    }

    public void setFloatNull() {
        setNull(TYPE_FLOAT);
    }

    public void setIntNull() {
        setNull(TYPE_INT);
    }

    public void setLongNull() {
        setNull(TYPE_LONG);
    }

    public void setIntegerNull() {
        setNull(TYPE_INTEGER);
    }

    public void setNodeNull() {
        setNull(TYPE_NODE);
    }

    public void setStringNull() {
        setNull(TYPE_STRING);
    }

    public void setDoubleNull() {
        setNull(TYPE_DOUBLE);
    }

    public void setAnyURINull() {
        setNull(TYPE_URI);
    }

    public void setDecimalNull() {
        setNull(TYPE_DECIMAL);
    }

    public void setDateTimeNull() {
        setNull(TYPE_DATETIME);
    }

    public void setDurationNull() {
        setNull(TYPE_DURATION);
    }

    public void setDayTimeDurationNull() {
        setNull(TYPE_DT_DURATION);
    }

    public void setYearMonthDurationNull() {
        setNull(TYPE_YM_DURATION);
    }

    public void setHexBinaryNull() {
        setNull(TYPE_HEXBIN);
    }

    public void setBase64BinaryNull() {
        setNull(TYPE_BASE64BIN);
    }
}
