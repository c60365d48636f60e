package oracle.xds.client;

import oracle.xqs.client.XQSErrorI;
import oracle.xqs.util.XQSUtil;

import org.w3c.dom.Node;

/**
 * XQSError contains information about an error.
 * It contains an instance of Error for a OXMLFUnction object. 
 */
public class XQSError implements XQSErrorI
{
  /**
   * Function query name for the error
   */
  private String m_qname;
  /**
   * Error type
   */
  private int m_errorType;
  /**
   * Message for the error
   */
  private String m_errorMessage;
  /**
   * Error code
   */
  private String m_errorCode;
  /**
   * Constructor.
   * @param qname Function name qualified by namespace
   * @param errorType Error type
   * @param errorMessage Error Message
   */
  public XQSError(String qname, int errorType, String errorMessage)
  {
      m_qname = qname;
      m_errorType = errorType;
      m_errorMessage = errorMessage; 
  }
  
  public String getFunctionQName()
  {
      return m_qname;
  }

  public void setFunctionQName(String qname)
  {
      m_qname = qname;
  }
  
  public int getErrorType()
  {
      return m_errorType;
  }

  public void setErrorType(int errorType)
  {
      m_errorType = errorType;
  }
  
  public String getErrorMessage()
  {
      return m_errorMessage;
  }

  public void setErrorMessage(String errorMessage)
  {
      m_errorMessage = errorMessage;
  }
 
  public String getErrorCode()
  {
      return m_errorCode;
  }

  public void setErrorCode(String errorCode)
  {
      m_errorCode = errorCode;
  }

  @Override
  public String toString()
  {
      return toXMLString();
  }

  public String toXMLString()
  {
      return "<xqserror functionName=\"" + m_qname + "\"" + 
              " type=\"" + typeNames[m_errorType] + "\"" +
              " code=\"" + m_errorCode + "\"" + 
              ">" + m_errorMessage + "</xqserror>";
  }

  public Node toXMLNode() throws Exception
  {
     return XQSUtil.getXMLElementFromString(toXMLString());
  }
}
