package oracle.xqs.client;

/**
 * An error a data source function reported while a query ran
 */
public interface XQSErrorI
{
  /**
   * The names of the error types, indexed by the error type:
   * 0 the source (document, query file) cannot be read,
   * 1 the source cannot be reached,
   * 2 an argument or type the source cannot handle,
   * 3 the source failed while running,
   * 4 the source is configured wrongly,
   * 5 an internal error.
   */
  public static String[] typeNames = {
    "unavailable", "communication", "parameter", "execution", "configuration", "internal"
  };

  /**
   * @return The QName of the function the error belongs to
   */
  public String getFunctionQName();

  /**
   * @return The error type, an index into typeNames
   */
  public int getErrorType();

  /**
   * @return The error message
   */
  public String getErrorMessage();

  /**
   * @return The error code, XQS-nnnnn
   */
  public String getErrorCode();
}
