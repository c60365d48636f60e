/*
 * Turns a message code and up to four string arguments into the text shown to clients. A fixed
 * table of code and pattern pairs is copied into a lookup map when the class loads. The
 * getMessageN methods of the one shared instance pack their arguments into an array. format then
 * puts the code in front and fills the pattern with java.text.MessageFormat. Nothing is written
 * after class loading.
 */
package oracle.xds.resources;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The messages the XML Query Service hands to its clients: "XQS-nnnnn: text",
 * the arguments filling the placeholders of the text. Where a data source
 * function reports an error, its name is the last argument.
 */
public class XDSMesg implements Serializable
{
  /**
   * Each row is a code and a pattern; {n} in a pattern is filled by the n-th argument of the
   * getMessageN call, counted from 0. The texts use MessageFormat syntax, so a single quote in a
   * text starts a quoted section unless it is doubled.
   */
  private static final String[][] messages = {
    {"XQS-00016", "The query file of SQL view {0} must not have the .xq extension"},
    {"XQS-00017", "Cannot parse the document of source {1}: {0}"},
    {"XQS-00018", "Cannot prepare view {1}: {0}"},
    {"XQS-00019", "Cannot read query file {0} of function {1}"},
    {"XQS-00023", "Error reading the query result: {0}"},
    {"XQS-00024", "Call of web service function {1} failed: {0}"},
    {"XQS-00026", "No parameter types configured for function {0}"},
    {"XQS-00030", "Invalid cache handle in function {1}: {0}"},
    {"XQS-00031", "Cache error in function {1}: {0}"},
    {"XQS-00033", "Cannot cache the result of function {1}: {0}"},
    {"XQS-00038", "No time-to-live configured for cached function {0}"},
    {"XQS-00042", "Operation {0} not found in the WSDL of function {1}"},
    {"XQS-00043", "The value of untyped external variable {0} does not fit xs:float"},
    {"XQS-00048", "Unsupported type {0} in function {1}"},
    {"XQS-00049", "Error in function {1}: {0}"},
    {"XQS-00050", "A namespace is required to execute view {0}"},
    {"XQS-00051", "A source has no function name"},
    {"XQS-00058", "Cannot read the document of function {1}: {0}"},
    {"XQS-00065", "No port type in WSDL {0} for function {1}"},
    {"XQS-00066", "The configured input parameters do not match the parts of message {0} in function {1}"},
    {"XQS-00067", "Invalid typeMatch value {0} in function {1} (strict or none expected)"},
    {"XQS-00068", "Part {0} not found in message {1} of function {2}"},
    {"XQS-00070", "WSDL type {0} differs from the configured type of parameter {1} in function {2}"},
    {"XQS-00072", "Argument {0} of function {1} is neither an element nor a document"},
    {"XQS-00073", "No namespace defined in function {0}"},
    {"XQS-00074", "Cannot convert output value {0} of function {2}: {1}"},
    {"XQS-00075", "Unknown XMLFormat in SQL view {0}"},
    {"XQS-00076", "Node arguments are not supported by SQL view {0}"},
    {"XQS-00077", "dateTime arguments are not supported by SQL view {0} on this database"},
    {"XQS-00078", "Cannot bind SQL argument {0} in function {1}"},
    {"XQS-00079", "Unknown SQLResultType in SQL view {0}"},
    {"XQS-00080", "The WRS XMLFormat is not supported (SQL view {0})"},
    {"XQS-00082", "Internal error in SQL view {1}: {0}"},
    {"XQS-00084", "Cannot get a connection from data source {0}: {1}"},
    {"XQS-00085", "SQL view {0} cannot be visible in the WSDL"},
    {"XQS-00086", "Cannot load the facade implementation class"},
    {"XQS-00087", "Cannot create a query parameter of the implementation class"},
    {"XQS-00088", "No result: execute a query first"},
    {"XQS-00089", "No prepared query: execute a query first"},
    {"XQS-00127", "The web service of function {1} returned a fault: {0}"},
    {"XQS-00133", "No WSDL for the web service provider of application {0}"},
    {"XQS-00134", "No port type for service {0}, port {1} in the WSDL of application {2}"},
    {"XQS-00135", "No operation {3} for service {0}, port {1} in the WSDL of application {2}"},
    {"XQS-00136", "Operation {3} of service {0}, port {1} has no output message (application {2})"},
    {"XQS-00137", "The output message of operation {3} of service {0}, port {1} must have one part (application {2})"},
    {"XQS-00138", "No prefix declared for namespace {1} in the WSDL of application {0}"},
    {"XQS-00139", "A result item in {3} has an unsupported type (service {0}, port {1}, application {2})"},
    {"XQS-00141", "Web service provider error"},
    {"XQS-00142", "Invalid argument {2} for application {0}: {1}"},
    {"XQS-00143", "No views in namespace {1} for application {0}"},
    {"XQS-00144", "No view {1} with {2} arguments for application {0}"},
    {"XQS-00146", "Error while reading the query result: "},
    {"XQS-00147", "raised by function "},
    {"XQS-00148", "Errors of the functions:\n"},
    {"XQS-00149", "The web service of function {0} returned neither output nor fault"},
    {"XQS-00150", "No value for parameter {0} of function {1}"},
    {"XQS-00151", "Error executing view {1}: {0}"},
    {"XQS-00154", "View {0} not found"},
    {"XQS-00155", "The number of arguments differs from the external variables of view {0}"},
    {"XQS-00158", "Web service call failed with {0}"},
    {"XQS-00159", "WSDL {0} of function {1} is not available"},
    {"XQS-00162", "Cannot process the WSDL of function {1}: {0}"},
  };

  /**
   * Lookup from code to pattern, filled once from messages; a code listed twice would keep its
   * later text.
   */
  private static final Map texts = new HashMap();

  /**
   * Static initializers run in the order they appear in the class, so this block must stay below
   * both field declarations for texts to exist before it is filled.
   */
  static
  {
    for (int i = 0; i < messages.length; i++)
      texts.put(messages[i][0], messages[i][1]);
  }

  /**
   * Created after the map is filled, since it is declared below the static block; with the
   * constructor private, this is the only instance.
   */
  private static final XDSMesg instance = new XDSMesg();

  private XDSMesg()
  {
  }

  public static XDSMesg getInstance()
  {
    return instance;
  }

  /**
   * Suits codes whose text has no placeholder, such as XQS-00088 or XQS-00148.
   */
  public String getMessage0(String code)
  {
    return format(code, new Object[] {});
  }

  public String getMessage1(String code, String param1)
  {
    // Placeholders with no matching argument stay as written: getMessage1("XQS-00024", "timeout")
    // yields "XQS-00024: Call of web service function {1} failed: timeout".
    return format(code, new Object[] {param1});
  }

  public String getMessage2(String code, String param1, String param2)
  {
    // Arguments fill {0} and {1} in call order: getMessage2("XQS-00042", "getQuote", "quoteFn")
    // yields "XQS-00042: Operation getQuote not found in the WSDL of function quoteFn".
    return format(code, new Object[] {param1, param2});
  }

  public String getMessage3(String code, String param1, String param2, String param3)
  {
    // Three arguments reach {2}, which texts such as XQS-00068 and XQS-00070 use for the function
    // name.
    return format(code, new Object[] {param1, param2, param3});
  }

  public String getMessage4(String code, String param1, String param2, String param3, String param4)
  {
    // Four arguments reach {3}, which the XQS-00135 to XQS-00137 texts use for the operation name.
    return format(code, new Object[] {param1, param2, param3, param4});
  }

  private String format(String code, Object[] params)
  {
    // The result is the code, a colon and a space, then the filled pattern. A code missing from
    // the table gives a null pattern, and MessageFormat then throws instead of returning text.
    // Arguments beyond the pattern's highest placeholder are ignored.
    return code + ": " + MessageFormat.format((String)texts.get(code), params);
  }
}
