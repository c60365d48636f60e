/*
 * Base class for XQuery external functions configured from a SourceType: it keeps the function
 * QName, output element type, prefix bindings and onError policy, and maps configured schema types
 * to OXMLSequenceType. Errors go through the logError overloads, which format a message and then
 * either throw or record an XQSError. Without a function context the error is queued in
 * m_preInvokeErrors, and createSequenceWithError(ctx) later moves it into the context's
 * XQSExternalObject. The onError choice decides whether the caller gets an exception, an empty
 * sequence, or a sequence holding the message as a node or string.
 */
package oracle.xds.function;

import java.sql.Connection;
import java.util.Vector;

import javax.xml.namespace.QName;

import oracle.xds.client.XQSError;
import oracle.xds.config.BindPrefixType;
import oracle.xds.config.PartType;
import oracle.xds.config.QN;
import oracle.xds.config.SourceType;
import oracle.xds.config.TypeQN;
import oracle.xds.config.XDSConfigConstants;
import oracle.xds.config.XqSequenceType;
import oracle.xds.resources.XDSMesg;
import oracle.xds.resources.XDSMessages;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.xqxp.XQException;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;
import oracle.xml.xqxp.functions.OXMLFunctionContext;
import oracle.xml.xqxp.functions.OXMLSQLExprFunction;

public abstract class XDSFunction extends OXMLSQLExprFunction
{

  protected BindPrefixType prefixes ;
  protected QN fnQN ;
  protected TypeQN outputElement;
  protected String namespace = null ;
  /**
   * Holds the onError setting; logError may temporarily switch dynamicError to delayDynErr, which
   * createSequenceWithError turns back into dynamicError.
   */
  protected String errorChoice;
  protected String errorMessage;
  protected XDSMesg errorMsg = null ;
  /**
   * Errors logged while no function context exists, such as during construction, wait here until
   * createSequenceWithError(ctx) copies them into a context.
   */
  protected Vector m_preInvokeErrors = null ;
  protected String functionName = null ;
  /**
   * False by default, so dynamicError throws at once; only a subclass that sets it can postpone
   * the throw when no context is given.
   */
  protected boolean canRetry = false ;
  
  /**
   * Leaves the QName, namespace and error policy null; logError calls equalsIgnoreCase on
   * errorChoice, so it has to be set before any error is logged.
   */
  protected XDSFunction() 
  {
    errorMsg = XDSMesg.getInstance() ;
    m_preInvokeErrors = new Vector() ;
  }

  public XDSFunction(SourceType sType, BindPrefixType bindPrefs)
  {
    this.prefixes = bindPrefs;
    outputElement = sType.getOutputElement() ;
    errorMsg = XDSMesg.getInstance();
    errorChoice = sType.getOnError();
    errorMessage = sType.getErrorMessage();
    
    m_preInvokeErrors = new Vector() ;
    
    fnQN = sType.getFunctionName();
    // The function name is mandatory: its absence is logged and construction stops with an
    // exception carrying message XQS-00051.
    if (fnQN == null)
    {
      // error message, mandatory is missing
      int error_onFactory = 4;
      logError(null, error_onFactory, "XQS-00051");
      XDSMessages.getInstance(null).errorNoSourceName() ;
      throw new XQException(errorMsg.getMessage0("XQS-00051"));
    }
       
    // The namespace is resolved from the name's prefix through the bind prefixes; a missing or
    // blank one is logged, and with dynamicError that logError call throws.
    functionName = fnQN.getValue().trim() ;
    namespace = getNS(fnQN) ;
    if (namespace == null || namespace.trim().equals(""))
    {
      XDSMessages.getInstance(null).errorUndefinedFunctionNS( functionName );
       logError(null, 4, "XQS-00073") ;
    }
  }

  public String getFunctionName()
  {
    return functionName;
  }

  public QName getQName()
  {
    return new QName(getNamespace(), getFunctionName() );
  }

  public String getNamespace()
  {
    return namespace ;
  }
  
  public String getOnError() 
  {
    return errorChoice;
  }
  
  public String getErrorMessage() 
  {
    return errorMessage;
  }
  
  /**
   * Each public overload defaults a null code to XQS-00049, fills the message template with its
   * parameters followed by the function name, and hands off to the private logError.
   */
  public OXMLSequence logError(OXMLFunctionContext ctx, int errorType, String errorCode) 
    throws XQException
  {
    String clientMessage = null ;

    if (errorCode == null)  
    {
      // set default 
      errorCode = "XQS-00049" ;
    }

    clientMessage= errorMsg.getMessage1(errorCode, getFunctionName()) ;
 
    return logError(clientMessage, ctx, errorType, errorCode ); 
  }
  
  public OXMLSequence logError(OXMLFunctionContext ctx, int errorType, String errorCode, String param1) 
    throws XQException
  {
    String clientMessage = null ;

    if (errorCode == null)  
    {
      // set default 
      errorCode = "XQS-00049" ;
    }

    clientMessage= errorMsg.getMessage2(errorCode, param1, getFunctionName()) ;
 
    return logError(clientMessage, ctx, errorType, errorCode ); 
  }
  
  public OXMLSequence logError(OXMLFunctionContext ctx, int errorType, String errorCode, String param1, String param2) 
    throws XQException
  {
    String clientMessage = null ;

    if (errorCode == null)  
    {
      // set default 
      errorCode = "XQS-00049" ;
    }

    clientMessage= errorMsg.getMessage3(errorCode, param1, param2, getFunctionName()) ;
 
    return logError(clientMessage, ctx, errorType, errorCode ); 
  }
  
  /**
   * With dynamicError the message is thrown at once when a context exists or retry is off; with no
   * context and canRetry set, it switches to delayDynErr so the error is queued now and thrown
   * later.
   */
  private OXMLSequence logError(String clientMessage, OXMLFunctionContext ctx,int errorType, String errorCode)
    throws XQException
  {
    // if onerror = dynamicError, an XQException is thrown
    if(errorChoice.equalsIgnoreCase("dynamicError")) 
    {
      if((ctx != null) || (canRetry == false))
      {
        throw new XQException(clientMessage) ;
       }
       else
       {
         errorChoice = "delayDynErr"; //temporary
       }
    }
      
    Vector errors = null ;
    
    // Without a context the error goes to the pre-invoke queue; with one, to the error list of the
    // context's XQSExternalObject, created with its list on first use.
    if (ctx == null) 
    {
      errors = m_preInvokeErrors ;
    } 
    else 
    {
      XQSExternalObject extObj = 
        (XQSExternalObject)ctx.retrieveExternalObject() ;
      if (extObj == null) 
      {
        extObj = new XQSExternalObject(null, null) ;
        ctx.attachExternalObject(extObj) ;
      }
      errors = extObj.getErrors() ;
      if (errors == null) 
      {
        errors = new Vector() ;
        extObj.setErrors(errors) ;
      }
    }
    
    // The error is tagged with the function's QName in QName.toString form, {namespace}local.
    XQSError error = new XQSError(getQName().toString(), errorType, clientMessage) ;
    error.setErrorCode(errorCode);
    errors.add(error) ;
    return createSequenceWithError(ctx, error) ;
  }
  
  private OXMLSequence createSequenceWithError(OXMLFunctionContext ctx, XQSError error)
    throws XQException
  {
    // With no context there is no sequence to build, so null is returned after the error was
    // queued.
    if (ctx == null) {
      return null ;
    }

    // delayDynErr is one-shot: it is reset to dynamicError before the deferred message is thrown,
    // so later errors throw directly.
    if (errorChoice.equalsIgnoreCase("delayDynErr")) 
    {
      errorChoice = "dynamicError";
      throw new XQException(error.getErrorMessage());
    } 
    else 
    {
      OXMLSequence ret = ctx.createSequence();

      // emptySequence returns the new sequence empty; errorMessage appends one item; any other
      // choice also returns it empty.
      if (errorChoice.equalsIgnoreCase("emptySequence")) 
      {
        return ret;
      }
      try 
      {
        if (errorChoice.equalsIgnoreCase("errorMessage")) 
        {
          OXMLSequenceType retType = getReturnType();
          OXMLItem item = ctx.createItem();       
          // the message that need to be returned
          String resMsg= (errorMessage != null && !errorMessage.equals(""))?errorMessage:error.getErrorMessage();
          // return message
          if (retType.isOfTypeIgnoreOccurence(OXMLSequenceType.NODE_ONE) ) 
          {
            XQSError resultErr = new XQSError(error.getFunctionQName(), error.getErrorType(),resMsg);
            resultErr.setErrorCode(error.getErrorCode());
            item.setNode((XMLNode)resultErr.toXMLNode());
          } 
          else 
          {
            // the caller does not expect a node, so the message is returned as a string
            item.setString(OXMLSequenceType.TSTRING, resMsg);
          }
          ret.appendItem(item);
        }
      } 
      catch (Exception ex) 
      {
        ex.printStackTrace();
      }

      return ret;
    }
  }
  
  /**
   * Flushes errors queued before invocation: all are copied into the context's error list and the
   * first one decides the result under the same onError rules; with none queued an empty sequence
   * is returned.
   */
  protected OXMLSequence createSequenceWithError(OXMLFunctionContext ctx)
    throws XQException
  {
    if (m_preInvokeErrors.isEmpty()) 
    {
      return ctx.createSequence() ;
    } 
    else 
    {
      XQSExternalObject extObj = 
        (XQSExternalObject)ctx.retrieveExternalObject() ;
      if (extObj == null) 
      {
        extObj = new XQSExternalObject(null, null) ;
        ctx.attachExternalObject(extObj) ;
      }
      Vector errors = extObj.getErrors() ;
      if (errors == null) 
      {
        errors = new Vector() ;
        extObj.setErrors(errors) ;
      }
      errors.addAll(m_preInvokeErrors) ;
      XQSError error = (XQSError)m_preInvokeErrors.firstElement() ;
      return createSequenceWithError(ctx, error) ;
    }
  }

  /**
   * Resolves the QN's prefix against the bind prefixes through XDSConfigConstants.makeQName.
   */
  protected String getNS(QN qn)
  {
    return XDSConfigConstants.makeQName(qn, prefixes).getNamespaceURI();
  }
 
  protected OXMLSequenceType getOXMLSeqType(QN qn, OXMLFunctionContext ctx) throws RuntimeException
  {
    String ns = getNS(qn);
    // A null namespace is logged, yet the lookup continues, because QName treats a null namespace
    // as empty and the key becomes just the local name.
    if (ns == null)
    {
      XDSMessages.getInstance(null).errorUndefinedFunctionNS(functionName);
     logError(ctx, 2, "XQS-00073");
    }
    QName typeQName = new QName(ns, qn.getValue().trim());

    // Types with no namespace, an XML Schema namespace or the xpath-datatypes namespace are looked
    // up by {ns}local in the 2001 registry, then the 1999 one; any other namespace counts as a
    // user element and yields an optional node.
    if (ns == null || 
        ns.equals("http://www.w3.org/2001/XMLSchema") ||
        ns.equals("http://www.w3.org/1999/XMLSchema")  || 
        ns.equals("http://www.w3.org/2005/xpath-datatypes") )
    {
      String key = typeQName.toString();
      OXMLSequenceType ret = (OXMLSequenceType)XDSFunctionTypes.schema2XQueryRegistry.get(key);
      // If not found, try again with Schema 99
      if (ret == null)
      {
        ret = (OXMLSequenceType)XDSFunctionTypes.schema992XQueryRegistry.get(key);
      }
      // An unmapped schema type is logged as XQS-00048 with its key, and null is returned unless
      // logError throws.
      if (ret == null)
      {
        logError(ctx, 2, "XQS-00048", key);
      }
      return ret;
    }
    else
    { // types outside the schema namespaces map to an optional node
      return OXMLSequenceType.NODE_ZERO_OR_ONE;
    }
  }
  
  /**
   * A part with a schemaType maps through the QN overload; otherwise its XQuery sequence decides:
   * none gives item?, an itemType gives that type with occurrence code 4, and no itemType gives
   * item*.
   */
  protected OXMLSequenceType getOXMLSeqType(PartType part, OXMLFunctionContext ctx) 
  {
    QN schemaType =  part.getSchemaType();

    if (schemaType != null) 
    {
      return getOXMLSeqType(schemaType, ctx);
    } 
    else 
    {
      XqSequenceType seqTyp = part.getXquerySequence();
      
      if (seqTyp == null)
        return OXMLSequenceType.ITEM_ZERO_OR_ONE;

      QN itemTyp = seqTyp.getItemType();
      if (itemTyp != null) 
      {
        OXMLSequenceType itemOXML = getOXMLSeqType(itemTyp, ctx);
        return OXMLSequenceType.createSequenceType( itemOXML, 4);
      } 
      else 
      {
        return OXMLSequenceType.ITEM_ZERO_OR_MORE;
      }
    }
  }
  /**
   * These SQL-expression methods report nothing delegated to SQL, returning false, zero or null.
   */
  public boolean willDelegateSQL() {
    return false ;
  }
  
  
  public byte getXPathHints()
  {
    return 0 ;
  }
  public boolean isFirstArgSQLExpr() {
    return false ;
  } 
  
  public String getSQLExprString() {
    return null ;
  }

  public String getSQLExprColumnName(int i) {
    return null ;
  }
  
  public int getSQLExprColumnCount() {
    return 0 ;
  }
  
  public boolean isXMLType() {
    return false ;
  }
  
  public Connection getDBConnection() {
    return null ;
  }
  
/**
 * The output element's type name is looked up in the 2001 then the 1999 registry; an unmapped type
 * means one node and no output element means one item, and the result is combined with the
 * caller's occurrence code.
 */
public OXMLSequenceType getXDSConfigReturnType(int occur)
  {
    OXMLSequenceType xqTypeEquiv = null;
    if (outputElement != null) 
    {
          String typeName = 
              XDSConfigConstants.makeTypeQName(outputElement, prefixes).toString();
      xqTypeEquiv = 
         (OXMLSequenceType)XDSFunctionTypes.schema2XQueryRegistry.get(typeName);
      if (xqTypeEquiv == null) 
      {
         xqTypeEquiv = 
            (OXMLSequenceType)XDSFunctionTypes.schema992XQueryRegistry.get(typeName);
      }
      if (xqTypeEquiv == null) 
      {
         xqTypeEquiv = OXMLSequenceType.NODE_ONE;
      }
    } 
    else 
    {
      xqTypeEquiv = OXMLSequenceType.ITEM_ONE;
    }
    xqTypeEquiv = OXMLSequenceType.createSequenceType(xqTypeEquiv, occur);

    return xqTypeEquiv;
  }
}
