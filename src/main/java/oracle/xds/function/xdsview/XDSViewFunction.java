package oracle.xds.function.xdsview;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

import oracle.xds.client.AbstractFacade;
import oracle.xds.config.BindPrefixType;
import oracle.xds.config.InputParamsType;
import oracle.xds.config.PartType;
import oracle.xds.config.XdsViewSourceType;
import oracle.xds.function.DelayedXDSFunction;
import oracle.xds.function.XDSFunction;
import oracle.xds.function.XQSExternalObject;
import oracle.xds.resources.XDSMessages;
import oracle.xds.server.BPELXQSViewNSResolver;
import oracle.xds.server.DefaultResourceManager;
import oracle.xds.server.JNDIFunctionNSResolver;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;
import oracle.xml.xqxp.functions.OXMLFunctionContext;
import oracle.xml.xqxp.functions.OXMLFunctionNSResolver;
import oracle.xqs.bpelclient.XQSViewException;
import oracle.xquery.Configuration;
import oracle.xquery.PreparedXQuery;
import oracle.xquery.XQueryContext;

/**
* XDSViewFunction is a subclass of XDSFunction that is
* an interface representing a database view (XDS) function.
* <br>This class provides default implementations for evaluating the XDS
* Function. The default implementation supports XQuery views. Clients
* can extend this class to support other implementations of XDS Functions.
* 
*/
public class XDSViewFunction extends XDSFunction implements DelayedXDSFunction
{
  public static final String XQ_FILE_EXT=".xq";
  public static final String SQL_FILE_EXT=".sql";

  private static String SEP= null;

  private int    numParams = 0;
  protected String queryName = null;
  protected boolean wsdlVisibility = false;
  private ArrayList bindParams = null;
  private ArrayList partList = null;
  private String configProvidedRepository= null;
  private boolean bpelView = false;
  private File bpelRoot = null;
  private String baseURI = null;
  protected String errCode = null;
  protected String errMsg = null;
  private QName[] bpelVarQNames = null;

  private PreparedXQuery xq = null;
  protected boolean prepared = false;

  private XDSViewFunction(String ns, String viewName, int arglength, 
      File root) throws XQSViewException
  {
    namespace = ns;
    queryName = viewName;
    functionName = viewName;
    numParams = arglength;
    bpelRoot = root;
    bpelView = true;
    errorChoice = "dynamicError";

    InputStream strm = null;

    if (bpelRoot != null)
    {
      // The fixed namespace "urn:oracle.bpel.xq" reads views straight from the root; any other
      // namespace string is used as a subdirectory under the root.
      File nsRoot = namespace.equals("urn:oracle.bpel.xq") ? bpelRoot : 
        new File(bpelRoot, namespace);
      File viewFile = new File(nsRoot, queryName);
      try
      {
        strm = new FileInputStream(viewFile);
      }
      catch (FileNotFoundException e)
      {
        //last hope. Try adding a .xq extension to this.
        viewFile = new File(nsRoot, queryName+".xq");
        try
        {
          strm = new FileInputStream(viewFile);
        }
        catch (FileNotFoundException ex)
        {
        }
      }
      if (viewFile != null && strm != null)
      {
        try
        {
          // The base URI is set only when a file was opened, and points at the namespace
          // directory, so relative references in the query resolve there.
          baseURI = nsRoot.toURL().toString();
        }
        catch (MalformedURLException e)
        {
          XDSMessages.getInstance(null).warningBadBaseURI(queryName);
          baseURI = null;
        }
      }
    }

    if (strm == null)
    {
      // Fall back to treating the view name as a URL
      try
      {
        // Reached when no root was given or no file was found; the view name is then tried as a
        // URL, and any failure to parse or open it raises XQS-00154.
        URL url = new java.net.URL(queryName);
        strm = url.openStream();
        baseURI = url.toString();
      }
      catch (Exception x)
      {
        XDSMessages.getInstance(null).errorBPELNoView(queryName);
        String message = errorMsg.getMessage1("XQS-00154", queryName);
        throw new XQSViewException(message);
      }
    }

    XQSExternalObject externalObj = null;
    if (bpelRoot != null)
    {
      externalObj = new XQSExternalObject(null, bpelRoot);
    }

    try
    {
      // A preparation failure is logged and the constructor returns without throwing, so xq and
      // bpelVarQNames stay null.
      prepareView(strm, externalObj);
    }
    catch (Exception ex)
    {
      XDSMessages.getInstance(null).warningErrorPreparingXQuery(ex.getMessage());
      logError(null, 3, "XQS-00018",
          ex.getMessage());
      return;
    }

    bpelVarQNames = xq.getExternalVarNames();

    boolean mismatch = false;

    // A query that declares no external variables accepts only zero arguments; otherwise the
    // declared count must equal arglength exactly.
    if ((bpelVarQNames == null) || (bpelVarQNames.length == 0))
    {
      if (arglength != 0)
      {
        mismatch = true;
      }
    }
    else if (bpelVarQNames.length != arglength)
    {
      mismatch = true;
    }

    if (mismatch)
    {
      // throw exception here now and never allow it to get invoked
      XDSMessages.getInstance(null).errorBPELArgsExtVarsMismatch(queryName);
      String message = errorMsg.getMessage1("XQS-00155", queryName);
      throw new XQSViewException(message);
    }
  }

  protected XDSViewFunction(XdsViewSourceType srcType, BindPrefixType bindPrefs,
      boolean finalType)
  {
    super(srcType, bindPrefs);

    SEP = System.getProperty("file.separator");
    if(SEP == null)
    {
      SEP = "/";
    }

    configProvidedRepository = srcType.getRepository();

    // A separator is appended unless one is present, so "repo" plus "q.xq" gives "repo/q.xq" on a
    // system whose separator is "/".
    if(configProvidedRepository != null && !configProvidedRepository.endsWith("/")
      && !configProvidedRepository.endsWith("\\"))
    {
      configProvidedRepository = configProvidedRepository + SEP;
    }

    wsdlVisibility = srcType.isWSDLvisibility();

    InputParamsType inParams = srcType.getInputParameters();

    if (inParams != null)
    {
      List inParamParts = inParams.getPart();

      numParams = inParamParts.size();
      bindParams = new ArrayList(numParams);
      partList = new ArrayList(numParams);

      // Positions are 1-based, so index 0 stays unused
      String[] binds = new String[numParams + 1];
      PartType[] parts = new PartType[numParams + 1];

      for( Iterator it= inParamParts.iterator(); it.hasNext(); )
      {
        PartType part = (PartType)it.next();
        int pos = part.getPosition().intValue();
        // Positions index the arrays directly, so a position outside 1..numParams throws, and a
        // repeated position replaces the earlier part and leaves a null slot.
        parts[pos] = part;
        binds[pos] = part.getName();
      }

      // Both lists come out ordered by position, so list index i matches argument i at bind and
      // type lookup.
      for (int i = 1; i < numParams + 1; i++)
      {
        partList.add(parts[i]);
        bindParams.add(binds[i]);
      }
    }

    // Name of the query file.
    if (finalType)
    {
      assignQueryName(srcType, XQ_FILE_EXT);
    }
  }

  protected void assignQueryName(XdsViewSourceType srcType, String ext)
  {
    queryName = srcType.getQueryName();

    if(queryName != null && !queryName.equals(""))
    {
      // The name is trimmed and the extension added only when missing: " orders " becomes
      // "orders.xq", and a null or empty name becomes the function name plus the extension.
      if(queryName.trim().endsWith(ext))
        queryName = queryName.trim();
      else
        queryName = queryName.trim() + ext;
    }
    if(queryName == null || queryName.equals(""))
    {
      queryName = getFunctionName() + ext;
    }
  }

  /**
  * Function to determine if the WSDL:operation corresponding
  * to this XDS Function has it's visibility set.
  * 
  * @return true if the visibility is set, false otherwise.
  */
  public boolean isVisible()
  {
    return wsdlVisibility;
  }

  public boolean isAvailable()
  {
    return true;
  }

  public ArrayList getParams()
  {
    return partList;
  }

  @Override
  public OXMLSequence invoke(OXMLFunctionContext ctx, OXMLSequence[] args)
  {
    // If there are any pre-invoke errors, return now
    if (m_preInvokeErrors.size() > 0)
    {
      return createSequenceWithError(ctx);
    }
    // The query is prepared once, on first use; prepared becomes true only after success, so a
    // failed preparation is attempted again on the next call.
    if (!prepared)
    {
      // we need to prepare the xquery
      InputStream strm = getInputStream();
      if (strm == null)
      {
        return logError(ctx, 0, errCode, queryName);
      }

      try
      {
        prepareView(strm, null); 
      }
      catch (Exception ex)
      {
        XDSMessages.getInstance(null).warningErrorPreparingXQuery(ex.getMessage());
        return logError(ctx, 3, "XQS-00018",
            ex.getMessage());
      }
    }

    // bind parameters
    bindParameters(args);

    // check for cannot init errors from above
    if (errCode != null)
    {
      return logError(ctx, 2, errCode, errMsg);
    }

    OXMLSequence resultSequence = null;


    try
    {
      // Execute the query
      resultSequence = executeQuery(ctx);
      return resultSequence;
    }
    catch (Exception ex)
    {
      // if there's an XQS OXMLException, a nested error will have been created. 
      // Propagate it to the FnQName
      copyNestedErrors(ctx);
      XDSMessages.getInstance(null).warningErrorExecutingQuery(ex.getMessage(), 
          queryName);
      return logError(ctx, 3, "XQS-00151",
          ex.getMessage());
    }
  }

  // Prepare the queries.
  protected void prepareView(InputStream strm, Object extObj) throws Exception
  {
    XQueryContext xqctx = new XQueryContext();
    int option = 4;
    OXMLFunctionNSResolver resolver = null;
    if (bpelView)
      resolver = new BPELXQSViewNSResolver();
    else 
      resolver = new JNDIFunctionNSResolver();
    Configuration conf = AbstractFacade.prepareCtxAndConfig(xqctx, resolver, false, 
        baseURI, option, extObj);

    try
    {
      xq = xqctx.prepareXQuery(new BufferedReader(new InputStreamReader(strm)), conf);
    }
    finally
    {
      // The stream is closed whether or not preparation succeeds.
      strm.close();
    }
    prepared = true;
  }


  /**
  * Function to bind parameters from the input arguments into the
  * xquery.
  */
  private void bindParameters(OXMLSequence[] args)
  {
    // Errors are reset on every call so a failure from an earlier invocation does not block this
    // one.
    errCode = null;
    errMsg = null;

    if (args != null)
    {
      for (int i = 0; i < args.length; i++)
      {
        QName bindName = null;

        if (bpelView)
        {
          // BPEL views bind by position, so argument i goes to the i-th external variable of the
          // prepared query; other views bind by the configured part name.
          bindName = bpelVarQNames[i];
        }
        else
        {
          bindName = new QName(((String)bindParams.get(i)));
        }

        // if one or more are not there
        if (args[ i ] == null)
        {
          XDSMessages.getInstance(null).warningErrorEmptyParam(bindName.toString(), 
              getFunctionName());
          errMsg = bindName.toString();
          errCode = "XQS-00150";
          return;
        }

        bindArg(bindName, i, args[ i ]);
        if (errCode != null)
        {
          return;
        }
      }
    }
    return;
  }

  protected void bindArg(QName bindName, int argPos, OXMLSequence argOrig)
  {
    // Nothing is bound when no query has been prepared.
    if (xq != null)
    {
      OXMLSequence bindSeq = xq.createSequence();
      // Items are copied one by one into a sequence created by the prepared query; this advances
      // and consumes the caller's sequence.
      while (argOrig.next())
      {
        OXMLItem item = argOrig.getItem();
        OXMLItem newItem = xq.createItem();
        newItem.copyItem(item);
        bindSeq.appendItem(newItem);
      }
      xq.setSequence(bindName, bindSeq);
    }
  }


  /**
  *  Execute the Query, and handle errors
  */
  protected OXMLSequence executeQuery( OXMLFunctionContext ctx )
    throws SQLException
  {
    OXMLSequence resultSequence = null;
    OXMLSequence newRetSequence  = null;
    // Empty sequence if no items returned 
    resultSequence = xq.executeQuery(false); 
    // Results are copied into sequences created from the caller's context; a query that returns no
    // items yields an empty sequence.
    newRetSequence = ctx.createSequence();
    while (resultSequence.next())
    {
      OXMLItem item = resultSequence.getItem();
      OXMLItem nitem = ctx.createItem();
      nitem.copyItem(item); 
      newRetSequence.appendItem(nitem);
    }
    copyNestedErrors(ctx);
    return newRetSequence;
  }

  /**
  * Function to retrieve an input stream. If the input stream
  * is null, it sets the error code and returns null. Else, it
  * returns the corresponding input stream.
  * 
  * @return The input stream corresponding to the xquery file.
  */ 
  protected InputStream getInputStream()
  {
    InputStream strm = null;
    errCode = null;
    errMsg = null;
    String filePath = null;

    // Look in the repository given in the configuration
    try
    {
      filePath = configProvidedRepository + queryName;
      strm = new FileInputStream(filePath);
    }
    catch(FileNotFoundException ignore) {}

    if (strm == null)
    {
      // If not found there, then look at the repository set
      // in the DefaultResourceManager
      strm = new DefaultResourceManager().getRepositoryResourceInputStream(queryName);
    }
    if (strm == null)
    {
      XDSMessages.getInstance(null).warningErrorReadingQFile(queryName, 
          getQName().toString());
      // errMsg stays null here; invoke reports the query name with this code instead.
      errCode = "XQS-00019";
      return null;
    }
    return strm;
  }

  public boolean canRetry()
  {
    return false;
  }

  public void reinit()
  {
  }

  @Override
  protected void finalize()
  {
    // Releases the prepared query and marks the view unprepared.
    if (xq != null)
      xq.close();
    prepared = false;
  }

  private void copyNestedErrors(OXMLFunctionContext ctx)
  {
    // if there's an XQS OXMLException, a nested error will have been created. 
    // Propagate it to the FnQName
    if (xq == null)
      return;
    XQSExternalObject extObj = (XQSExternalObject) xq.retrieveExternalObject();
    Vector nestedErrors = (extObj != null) ? extObj.getErrors() : null;
    if (nestedErrors != null)
    {
      // Errors are cleared on the query's object so they are moved once, not reported again on a
      // later call.
      extObj.setErrors(null);
      extObj = (XQSExternalObject) ctx.retrieveExternalObject();
      if (extObj == null)
      {
        // An external object is attached to the caller's context when none exists, so the errors
        // have somewhere to go.
        extObj = new XQSExternalObject(null, null);
        ctx.attachExternalObject(extObj);
      }  
      Vector fnErrors = extObj.getErrors();
      if (fnErrors != null)
      {
        // Nested errors come first, followed by any errors already attached to the caller's
        // context.
        nestedErrors.addAll(fnErrors);
      }
      extObj.setErrors(nestedErrors);
    }
  }

  /**
  * This function is for the delayed invocation requirement that we have
  * for the dependent views. 
  * @return int
  */
  @Override
  public int getNumberArgs()
  {
    return numParams;
  }


  /**
   * The argument count comes from the configuration, so the value passed here is ignored.
   */
  public void setNumberArgs(int i)
  {
  }

  @Override
  public OXMLSequenceType getReturnType()
  {
    if (bpelView)
    {
      return OXMLSequenceType.ITEM_ZERO_OR_MORE;
    }
    else
    {
      OXMLSequenceType retType = getXDSConfigReturnType(4);
      // With "dynamicError" or "emptySequence" the configured type is kept; for other choices only
      // string or single-node types are kept and anything else widens to item()*.
      if (errorChoice.equalsIgnoreCase("dynamicError")
        || errorChoice.equalsIgnoreCase("emptySequence"))
      {
        return retType;
      }
      else if (retType.isOfTypeIgnoreOccurence(OXMLSequenceType.TSTRING)
          || retType.isOfTypeIgnoreOccurence(OXMLSequenceType.NODE_ONE))
      {
        return retType;
      }
      else
      {
        return OXMLSequenceType.ITEM_ZERO_OR_MORE;
      }
    }
  }

  /**
   * This function is for the delayed invocation requirement that we have
   * for the dependent views.
   * @return OXMLSequenceType of the specified argument
   */
  @Override
  public OXMLSequenceType getArgType(int argIndex)
  {
    if (bpelView)
    {
      OXMLSequenceType type = xq.getStaticExternalVarType(bpelVarQNames[argIndex]);
      // An external variable with no declared type is treated as item()*.
      return (type != null) ? type : OXMLSequenceType.ITEM_ZERO_OR_MORE;
    }
    else
    {
      PartType part = null;
      if (partList != null && partList.size() != 0)
      {
        part = (PartType) partList.get(argIndex);
      }
      else
      {
        // Without part metadata this logs XQS-00026 and derives the type from a null part.
        XDSMessages.getInstance(null).warningErrorNoMetadata(getFunctionName());
        logError(null, 2, "XQS-00026");
      }
      return getOXMLSeqType(part, null);
    }
  }

  /**
  *  Called for Invocation of ctor to provide a template method to override for
  *  subclass specific instantiation
  */
  public static XDSViewFunction createXDSViewFunction(XdsViewSourceType srcType, 
      BindPrefixType bindPrefs)
  {
    // A data source that is blank or only whitespace counts as absent, giving a plain XQuery view.
    if (srcType.getDataSource() != null && !srcType.getDataSource().trim().equals(""))
    {
      // This is a DB View
      return new SQLFunction(srcType, bindPrefs);
    }
    // This is a regular view
    return new XDSViewFunction(srcType, bindPrefs, true);
  }

  public static XDSViewFunction createBPELXQSViewFunction(String ns, 
      String viewName, int arglength, File root) throws XQSViewException
  {
    return new XDSViewFunction(ns, viewName, arglength, root);
  }
}
