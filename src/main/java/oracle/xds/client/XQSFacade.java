/*
 * Runs XQuery text or a stored view and keeps the result sequence in the inherited result field,
 * which getNextItem and materializeResult then read. commonExecute builds a fresh context and
 * configuration through prepareCtxAndConfig, keeps the context's page manager pool so close() can
 * release cached pages, prepares the query, binds each typed parameter through setParameter, and
 * executes. executeView first copies the caller's parameters under positional names var0, var1 and
 * so on. prepareView then writes a query that declares those variables and an external function
 * xds:viewName and calls it with them. execute or executeView must run before results or errors
 * are read.
 */
package oracle.xds.client;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ListIterator;
import java.util.Vector;

import javax.xml.namespace.QName;

import oracle.xds.resources.XDSMessages;
import oracle.xds.server.JNDIFunctionNSResolver;
import oracle.xds.server.lazydom.JCachePageManagerPool;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;
import oracle.xml.xqxp.datamodel.XMLItem;
import oracle.xml.xqxp.functions.builtIns.FNUtil;
import oracle.xqs.client.QueryParameterI;
import oracle.xqs.client.XQSException;
import oracle.xqs.client.XQSFacadeI;
import oracle.xquery.Configuration;
import oracle.xquery.PreparedXQuery;
import oracle.xquery.XQueryContext;

/**
 * A XQSFacadeI implementation
 * <p>
 */

public final class XQSFacade extends AbstractFacade implements Serializable, XQSFacadeI
{

  /**
   * @param query the xquery as a string
   * @param parameters optional external parameters set by the user
   */
  private OXMLSequence commonExecute(String query, QueryParameterI[] parameters)
  {
    // Each call replaces ctx, and below it pgMgrPool and pxq, so results and errors always refer
    // to the latest query run on this facade.
    ctx = new XQueryContext();

    // XQuery option flags
    int option = 4;
    // The DOM clone flag is true and the option value is 4. The inherited baseURI is used, and
    // null means none is set. No external object is attached, so getErrors gives an empty iterator
    // when the prepared query returns no external object.
    Configuration conf = prepareCtxAndConfig(ctx, new JNDIFunctionNSResolver(),
					     true, baseURI, option, null);
    
    // prepareCtxAndConfig has just installed a new JCachePageManagerPool on ctx, so this cast
    // holds; the reference is kept so close() can release the pages of this run.
    pgMgrPool = (JCachePageManagerPool)ctx.getPageManagerPool();
    
    // Parameters can only be bound after this step, because setParameter builds items through pxq
    // and binds them on it.
    pxq = ctx.prepareXQuery(query, conf);
    
    // bind optional external parameters
    if (parameters != null)
    {
      for (int i = 0; i < parameters.length; i++)
      {
        setParameter (pxq, parameters[i]);
      }
    }
    
    // execute query
    OXMLSequence os = pxq.executeQuery (true);
    // The sequence is handed back to the caller, which stores it in result.
    return os;
  }

  /**
   * Method materializeResult
   *
   * Get an enumerated sequence that is materialized.
   *
   * @return the materialized result in the Vector
   */
  public Vector materializeResult() {
   
    // Items are collected from the current position of result, so items already read through
    // getNextItem are not included; with no executed query getNextItem throws XQSException instead
    // of returning null.
    Vector materializedSeq = new Vector();
    
    XMLItem item = getNextItem();
    while (item != null) {
        materializedSeq.add(item);
    	item = getNextItem();
    }

    return materializedSeq;
  }

  /**
   * Method execute
   *
   * Execute the query to obtain a result sequence. External parameters
   * can be passed in.
   * 
   * @param query the xquery as a string
   * @param parameters optional external parameters set by the user
   */
  public void execute(String query, QueryParameterI[] parameters)
  {
    // The previous result is dropped and replaced by the new query's sequence.
    result = commonExecute (query, parameters);
  }
  
  private void setParameter (PreparedXQuery pxq, QueryParameterI paramI)
  {
    // The cast means only QueryParameter instances can be bound; any other QueryParameterI
    // implementation fails here with ClassCastException.
    QueryParameter param = (QueryParameter)paramI;
  
    // get bind name
    QName bindName = param.getName();
    
    // a null parameter is bound as the empty sequence
    if (param.isNull())
    {
      pxq.setSequence (bindName, pxq.createSequence());
      return;
    }
    
    // One item is built per parameter; a value type that matches no case below leaves the item as
    // created, and it is still bound at the end.
    OXMLItem it = pxq.createItem();
   
    // get value type
    switch (param.getValueType())
    {
      case QueryParameter.TYPE_URI:
        it.setString (OXMLSequenceType.TANYURI, param.getAnyURI().toString());
        break;
        
      case QueryParameter.TYPE_BASE64BIN:
        it.setString (OXMLSequenceType.TBASE64BINARY, param.getBase64Binary());
        break;
        
      case QueryParameter.TYPE_BOOLEAN:
        it.setBoolean (OXMLSequenceType.TBOOLEAN, param.getBoolean());
        break;

      case QueryParameter.TYPE_DATETIME:
        // handle datetime string and Calendar/Timezone
        // datetime string case
        
        if (param.isDateTimeString())
        {
          // The lexical form is set as xs:string and then converted to xs:dateTime, so the engine
          // parses the text, and an invalid string fails at the conversion.
          it.setString (OXMLSequenceType.TSTRING, param.getString());
          it.convert (OXMLSequenceType.TDATETIME);
        }
        
        // Calendar/Timezone case
        else
        {
          it.setCalendar (OXMLSequenceType.TDATETIME, param.getTimezone(), param.getCalendar());
        }
        break;
        
      case QueryParameter.TYPE_DT_DURATION:
        // Only the day-time part is given; the year-month part is 0.
        it.setDuration (OXMLSequenceType.TDTDURATION, 0, param.getDayTimeDuration());
        break;
        
      case QueryParameter.TYPE_DECIMAL:
        it.setDecimal (OXMLSequenceType.TDECIMAL, param.getDecimal());
        break;
        
      case QueryParameter.TYPE_DOUBLE:
        it.setDouble (OXMLSequenceType.TDOUBLE, param.getDouble());
        break;
      
      case QueryParameter.TYPE_DURATION:
        // As with the datetime string, the duration text is set as a string and converted, so its
        // lexical form is parsed by the engine.
        it.setString (OXMLSequenceType.TSTRING, param.getDuration());
        it.convert (OXMLSequenceType.TDURATION);
        break;
        
      case QueryParameter.TYPE_FLOAT:
        // The float is stored through setDouble, but the item is tagged with the float type.
        it.setDouble (OXMLSequenceType.TFLOAT, param.getFloat());
        break;
        
      case QueryParameter.TYPE_HEXBIN:
        it.setString (OXMLSequenceType.THEXBINARY, param.getHexBinary());
        break;
        
      case QueryParameter.TYPE_INT:
        // Plain int values use the TINT type from FNUtil rather than an OXMLSequenceType constant.
        it.setInt (FNUtil.TINT, param.getInt());
        break;
      
      case QueryParameter.TYPE_INTEGER:
        // integer int case
        if (param.isIntegerInt())
        {
          it.setInt (OXMLSequenceType.TINTEGER, param.getIntegerInt());
        }
        
        // integer long case
        else if (param.isIntegerLong())
        {
          // check if setInt() method will accept the long value
          long il = param.getIntegerLong();
          
          // greater than maximum or smaller than minimum
          if ((int)il != il)
          {
            // The cast test finds longs outside the int range: 3000000000L casts to -1294967296,
            // which differs, so it goes in as a decimal, while 42L survives the cast and goes
            // through setInt.
            it.setDecimal (OXMLSequenceType.TINTEGER, new BigDecimal(il));
          }
          else // fits in an int
          {
            it.setInt (OXMLSequenceType.TINTEGER, (int)il);
          }
        }
        
        // integer BigDecimal case
        else
        {
          it.setDecimal (OXMLSequenceType.TINTEGER, param.getIntegerBigDecimal());
        }
        break;
        
      case QueryParameter.TYPE_LONG:
      {
          long lon = param.getLong();
          // Same range test as the integer case: Long.MAX_VALUE casts to -1 and goes in as a
          // decimal, while 7L fits in an int and is set with setInt under the long type.
          if ((int)lon != lon)
          {
            it.setDecimal (FNUtil.TLONG, new BigDecimal(lon));  
          }
          else
          {
            it.setInt (FNUtil.TLONG, (int)lon);
          }
      
      }
        break;

      case QueryParameter.TYPE_NODE:
        // A node item takes its type from the node itself, so no type constant is passed.
        it.setNode (param.getNode());
        break;
      
      case QueryParameter.TYPE_STRING:
        it.setString (OXMLSequenceType.TSTRING, param.getString());
        break;
      
      case QueryParameter.TYPE_YM_DURATION:
        // Only the year-month part is given; the day-time part is 0.0.
        it.setDuration (OXMLSequenceType.TYMDURATION, param.getYearMonthDuration(), 0.0);
        break;
    }
    
    // The item is bound under the parameter's full QName, which must match an external variable
    // declared in the query.
    pxq.setItem (bindName, it);
  }
  
  private String prepareView (String viewName, String namespace, QueryParameterI[] parameters)
  {
    // The text is built in four parts: namespace declaration, variable declarations, function
    // declaration, and the call. For view v, namespace urn:x and parameters var0 and var1 the
    // result is: declare namespace xds = "urn:x";declare variable $var0 external; (newline)
    // declare variable $var1 external; (newline) declare function xds:v($var0,$var1)
    // external;xds:v($var0,$var1)
    StringBuffer buffer = new StringBuffer();
    StringBuffer funcBuffer = new StringBuffer ("xds:");
    funcBuffer.append (viewName);
    funcBuffer.append ("(");
    
    StringBuffer funcDecBuffer = new StringBuffer ("declare function xds:");
    funcDecBuffer.append (viewName);
    funcDecBuffer.append ("(");
    
    StringBuffer variableBuffer = new StringBuffer();

    // With no parameters the loop below does nothing, so the parentheses are closed and the
    // namespace is declared here instead.
    if ((parameters == null) || (parameters.length == 0))
    {
      funcBuffer.append (")");
      funcDecBuffer.append (") external;");
      
      if ((namespace != null) && (!namespace.equals("")))
      { 
        buffer.append ("declare namespace xds = \"");
        buffer.append (namespace);
        buffer.append ("\";");
      }
      else
      { 
        buffer.append ("declare namespace xds = \"http://xmlns.oracle.com/ias/xds\";");
      }
    } 
    
    if (parameters != null)
    {
      for (int i = 0; i < parameters.length; i++)
      {
        QueryParameterI param = parameters[i];
        
        variableBuffer.append ("declare variable ");
        variableBuffer.append ("$");
        // Only the local part of each parameter name is used for variables, function arguments and
        // call arguments alike.
        variableBuffer.append (param.getName().getLocalPart());
        
        funcDecBuffer.append ("$");
        funcDecBuffer.append (param.getName().getLocalPart());
        
        funcBuffer.append ("$");
        funcBuffer.append (param.getName().getLocalPart());
        
        // declare namespace xds only once
        if (i == 0)
        {
          // Declaring the namespace on the first pass only keeps the prefix from being declared
          // twice.
          if ((namespace != null) && (!namespace.equals("")))
          { 
            buffer.append ("declare namespace xds = \"");
            buffer.append (namespace);
            buffer.append ("\";");
          }
          else
          { 
            buffer.append ("declare namespace xds = \"http://xmlns.oracle.com/ias/xds\";");
          }
        }
        
        // parameters do not have a declared type
        variableBuffer.append (" external;");
        variableBuffer.append ("\n");
        
        // Commas separate the arguments, and the last parameter closes both the call and the
        // declaration.
        if (i < parameters.length - 1)
        {
          funcBuffer.append (",");
          funcDecBuffer.append (",");
        }
        else
        {
          funcBuffer.append (")");
          funcDecBuffer.append (") external;");
        }
      }
    }
    
    buffer.append (variableBuffer);
    buffer.append (funcDecBuffer);
    buffer.append (funcBuffer);
    return buffer.toString();
  }
  
  /**
   * Method executeView
   *
   * Execute a stored view to obtain a result sequence
   *
   * @param viewName the name of the view (without a namespace prefix)
   * @param namespace the namespace to be used for the view
   * @param parameters external parameters set by the user
   */
  public void executeView (String viewName, String namespace, final QueryParameterI[] parameters)
  {
    // applications must fill in a non-empty namespace when executing a view 
    // through a facade primitive
    if ((namespace == null) || (namespace.length() == 0))
    {
      XDSMessages.getInstance(null).errorNullEmptyNSExecuteView (viewName);
      
      throw new XQSException (errorMsg.getMessage1("XQS-00050", viewName));
    }
    
    // copy the parameters under positional names var0, var1, ...
    QueryParameter[] newParams = new QueryParameter[(parameters == null) ? 0 : parameters.length];
    for (int i = 0; i < newParams.length; i++)
    {
      // Parameters are renamed by position, so the view matches arguments by order and the
      // caller's names are ignored; the names var0, var1 line up with the variables prepareView
      // declares. Each entry must be a QueryParameter.
      newParams[i] = new QueryParameter (null, "var" + i);
      newParams[i].setValueType (((QueryParameter)parameters[i]).getValueType());
      if (((QueryParameter)parameters[i]).isNull())
      {
        // A null parameter keeps its value type and skips the value copy; setParameter later binds
        // it as the empty sequence.
        newParams[i].setNull (((QueryParameter)parameters[i]).getValueType());
        continue;
      }
      
      // get value type
      switch (((QueryParameter)parameters[i]).getValueType())
      {
        case QueryParameter.TYPE_URI:
          newParams[i].setAnyURI (((QueryParameter)parameters[i]).getAnyURI());
          break;
          
        case QueryParameter.TYPE_BASE64BIN:
          newParams[i].setBase64Binary (((QueryParameter)parameters[i]).getBase64Binary());
          break;
          
        case QueryParameter.TYPE_BOOLEAN:
          newParams[i].setBoolean (((QueryParameter)parameters[i]).getBoolean());
          break;
          
        case QueryParameter.TYPE_DATETIME:
          // handle datetime string and Calendar/Timezone
          // datetime string case
          
          if (((QueryParameter)parameters[i]).isDateTimeString())
          {
            newParams[i].setDateTime (((QueryParameter)parameters[i]).getString());
          }
            
          // Calendar/Timezone case
          else
          {
            newParams[i].setDateTime (((QueryParameter)parameters[i]).getCalendar(), 
                                      ((QueryParameter)parameters[i]).getTimezone());
          }
          break;
          
        case QueryParameter.TYPE_DT_DURATION:
          newParams[i].setDayTimeDuration (((QueryParameter)parameters[i]).getDayTimeDuration());
          break;
          
        case QueryParameter.TYPE_DECIMAL:
          newParams[i].setDecimal (((QueryParameter)parameters[i]).getDecimal());
          break;
          
        case QueryParameter.TYPE_DOUBLE:
          newParams[i].setDouble (((QueryParameter)parameters[i]).getDouble());
          break;
        
        case QueryParameter.TYPE_DURATION:
          newParams[i].setDuration (((QueryParameter)parameters[i]).getDuration());
        break;
        
        case QueryParameter.TYPE_FLOAT:
          newParams[i].setFloat (((QueryParameter)parameters[i]).getFloat());
          break;
          
        case QueryParameter.TYPE_HEXBIN:
          newParams[i].setHexBinary (((QueryParameter)parameters[i]).getHexBinary());
          break;

        case QueryParameter.TYPE_INT:
          newParams[i].setInt (((QueryParameter)parameters[i]).getInt());
          break;
      
        case QueryParameter.TYPE_INTEGER:
          // integer int case
          if (((QueryParameter)parameters[i]).isIntegerInt())
          {
            newParams[i].setInteger (((QueryParameter)parameters[i]).getIntegerInt());
          }
        
          // integer long case
          else if (((QueryParameter)parameters[i]).isIntegerLong())
          {
            // The long is stored as is; setParameter later picks the int or decimal form by range.
            newParams[i].setInteger (((QueryParameter)parameters[i]).getIntegerLong());
          }
        
          // integer BigDecimal case
          else
          {
            // toBigInteger drops any fractional part, so 12.9 would become 12.
            newParams[i].setInteger (((QueryParameter)parameters[i]).getIntegerBigDecimal().toBigInteger());
          }
          break;
             
        case QueryParameter.TYPE_LONG:
          newParams[i].setLong (((QueryParameter)parameters[i]).getLong());
          break;  
          
        case QueryParameter.TYPE_NODE:
          newParams[i].setNode (((QueryParameter)parameters[i]).getNode());
          break;
        
        case QueryParameter.TYPE_STRING:
          newParams[i].setString (((QueryParameter)parameters[i]).getString());
          break;

        case QueryParameter.TYPE_YM_DURATION:
          newParams[i].setYearMonthDuration (((QueryParameter)parameters[i]).getYearMonthDuration());
          break;
      }
    }
    // The generated query declares var0, var1 and so on as external variables, and passing the
    // same copies lets setParameter bind each one by name.
    result = commonExecute (prepareView (viewName, namespace, newParams), newParams);
  }
  
  /**
   * Method getErrors
   *
   * Returns error messages associated with warnings/errors raised while
   * executing this expression
   *
   * @return the ListIterator of <code>XQSError</code> objects
   */
  public ListIterator getErrors()
  {
    // The method is made public here; it throws XQSException if no query has been prepared yet.
    return super.getErrors();
  }
}
