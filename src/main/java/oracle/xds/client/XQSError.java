package oracle.xds.client;

import oracle.xqs.client.XQSErrorI;
import oracle.xqs.util.XQSUtil;

import org.w3c.dom.Node;

/**
 * An implementation of the XQSError interface
 */

public class XQSError implements XQSErrorI
{
  /** The function QName the error belongs to */
  private String  m_qname;
  
  /** The error type */
  private int     m_errorType;

  /** The error message */
  private String  m_errorMessage;

  /** The error code */
  private String  m_errorCode;
  
  /**
   * Method XQSError
   *
   * @param qname The function QName the error belongs to
   * @param errorType An indicator of the error type
   * @param errorMessage The error message
   */
  public XQSError (String qname, int errorType, String errorMessage)
  {
    // The error code is not set here. It stays null until setErrorCode is called, and toXMLString
    // then writes it as the text null.
    m_qname = qname;
    m_errorType = errorType;
    m_errorMessage = errorMessage;
  }
  
  /**
   * Method getFunctionQName
   *
   * @return The function name
   */
  public String getFunctionQName()
  {
    return m_qname;
  }
  
  /**
   * Method setFunctionQName
   *
   * @param qname The function name
   */
  public void setFunctionQName (String qname)
  {
    m_qname = qname;
  }
  
  /**
   * Method getErrorType
   *
   * @return The error type
   */
  public int getErrorType()
  {
    return m_errorType;
  }
  
  /**
   * Method setErrorType
   *
   * @param errorType The error type
   */
  public void setErrorType (int errorType)
  {
    m_errorType = errorType;
  }
  
  /**
   * Method getErrorMessage
   *
   * @return The error message
   */
  public String getErrorMessage()
  {
    return m_errorMessage;
  }
  
  /**
   * Method setErrorMessage
   *
   * @param errorMessage The error message
   */
  public void setErrorMessage (String errorMessage)
  {
    m_errorMessage = errorMessage;
  }

  /**
   * Method getErrorCode
   *
   * @return The error code
   */
  public String getErrorCode()
  {
    return m_errorCode;
  }
  
  /**
   * Method setErrorCode
   *
   * @param errorCode The error code
   */
  public void setErrorCode (String errorCode)
  {
    m_errorCode = errorCode;
  }
  
  /**
   * Return the error as an XML string
   *
   * @return String The error message
   */
  public String toString()
  {
    // This yields XML markup. Callers that need plain text should use the getters.
    return toXMLString();
  }
  
  /**
   * Method to return an XML string representation of the error
   *
   * @return String An XML string representation of the error
   */
  public String toXMLString()
  {
    // m_errorType is used as an index into typeNames, so a value outside its range throws
    // ArrayIndexOutOfBoundsException.
    return "<xqserror functionName=\"" + escape(m_qname) + "\" type=\"" + typeNames[m_errorType] + "\" code=\"" + escape(m_errorCode) + "\">" + escape(m_errorMessage) + "</xqserror>";
  }

  /**
   * Method to escape the characters that XML text and attribute values can't hold as they are
   *
   * @param text The text to escape
   * @return String The escaped text
   */
  private static String escape (String text)
  {
    // & is replaced first so that the entities inserted by the later replacements are not escaped
    // again. Example: a<"b"&c becomes a&lt;&quot;b&quot;&amp;c. A null argument becomes the text
    // null.
    return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
  
  /**
   * Method to return an XML DOM representation of the error
   *
   * @return Node An XML DOM representation of the error
   */
  public Node toXMLNode() throws Exception
  {
    // The node is built by parsing toXMLString(), so it always matches the string form.
    return XQSUtil.getXMLElementFromString (toXMLString());
  }
  
}
