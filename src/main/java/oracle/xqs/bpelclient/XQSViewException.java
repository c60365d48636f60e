package oracle.xqs.bpelclient;

/**
 * Raised when a BPEL view cannot be prepared or given its values.
 */
public class XQSViewException extends Exception {

  public XQSViewException( String message ) { 
    super( message );
  }

}
