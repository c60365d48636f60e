// Stand-in for Oracle XDK's oracle.xml.parser.v2.XSLException, written here from its callers.
package oracle.xml.parser.v2;

public class XSLException extends Exception
{
  public XSLException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
