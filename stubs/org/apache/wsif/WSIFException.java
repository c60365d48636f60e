// Stand-in for Apache WSIF's org.apache.wsif.WSIFException, written here from its callers.
package org.apache.wsif;

/** A failure to find, build or run a WSIF operation. */
public class WSIFException extends Exception
{
  public WSIFException(String msg)
  {
    super(msg);
  }

  public WSIFException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
