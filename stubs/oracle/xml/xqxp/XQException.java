// Stand-in for Oracle's XQuery engine exception oracle.xml.xqxp.XQException, written here from its
// callers: unchecked, since constructors that declare nothing throw it.
package oracle.xml.xqxp;

public class XQException extends RuntimeException
{
  public XQException(String message)
  {
    super(message);
  }

  public XQException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
