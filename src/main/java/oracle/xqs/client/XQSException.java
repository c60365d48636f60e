package oracle.xqs.client;

/**
 * The unchecked exception the XML Query Service client raises
 */
public class XQSException extends RuntimeException
{
  public XQSException(String message)
  {
    super(message);
  }
}
