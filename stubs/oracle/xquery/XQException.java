// Stand-in for Oracle's XQuery engine exception oracle.xquery.XQException, written here from its
// callers: unchecked (methods that override ones declaring nothing declare it), made from an
// Exception; the engine throws it for a query that fails to compile or to run.
package oracle.xquery;

public class XQException extends oracle.xml.xqxp.XQException
{
  public XQException(Exception cause)
  {
    super(cause.getMessage(), cause);
  }

  public XQException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
