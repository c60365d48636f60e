/*
 * Implements an XQuery document source: invoke fetches XML from a URL, parses it with the Oracle
 * DOM parser and returns a sequence holding one item set to the parsed document. The constructor
 * builds a URLReader once for the configured URL, passing a map that carries the credential store
 * and key. invoke uses that reader unless its first argument is a string, in which case it builds
 * a new reader for that URL. The stream is opened just before parsing and the connection closed in
 * a finally block. For large data the parser builds a partial DOM backed by a page manager, kept
 * in pm so invokeForCache can hand it to the cache.
 */
package oracle.xds.function.document;

import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.xds.config.BindPrefixType;
import oracle.xds.config.DocumentSourceType;
import oracle.xds.config.XMLTranslateType;
import oracle.xds.function.CacheableInvocationResources;
import oracle.xds.function.CacheableResources;
import oracle.xds.function.DelayedXDSFunction;
import oracle.xds.function.XDSFunction;
import oracle.xds.resources.XDSMessages;
import oracle.xds.server.lazydom.JCachePageManager;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;
import oracle.xml.xqxp.functions.OXMLFunctionContext;
import oracle.xqs.util.XQSUtil;

import org.xml.sax.InputSource;

public class DocumentFunction extends XDSFunction implements CacheableInvocationResources, DelayedXDSFunction {

  private String srcName = null;
  private String documentURL;
  private boolean largeData = false;
  /**
   * Stays 0, so this class reports no arguments and setNumberArgs leaves it unchanged;
   * ParameterizedDocumentFunction overrides the count.
   */
  private int numParams = 0;
  String translateMethod = null;
  String xlationSchemaFileLoc = null;
  boolean isD3L = false;
  boolean isNXSD = false;
  String targetNS = null;
  String rootName = null;

  private Logger logger = Logger.getLogger(DocumentFunction.class.getName(), "oracle.xds.resources.XDSMessageBundle");

  /**
   * Set on each large-data invoke and read by invokeForCache; stays null when largeData is false.
   */
  private JCachePageManager pm = null;

  private String credentialStore;
  private String credentialKey;
  /**
   * Built once in the constructor and reused by every invoke without a string argument; null when
   * the configured URL is absent, blank or malformed.
   */
  private transient URLReader urlReader = null;
  private transient Map securityEnv = null;
  
  public DocumentFunction(DocumentSourceType srcType, BindPrefixType bindPrefs) {
    super(srcType, bindPrefs);
    srcName = srcType.getFunctionName().getValue().trim();
    largeData = srcType.isLargeData();

    XMLTranslateType translate = srcType.getXMLTranslate();
    if (translate != null) {
      logger.warning("D3L and NXSD translation has been deprecated, XMLTrasnslate element will be ignored");
    }

    this.documentURL = srcType.getDocumentURL();
    credentialStore = srcType.getCredentialStore();
    credentialKey = srcType.getCredentialKey();
    // The keys "credentialStore" and "credentialKey" are the ones HTTPURLReader reads for its
    // CSFPrompter and SSL key alias.
    this.securityEnv = new HashMap();
    this.securityEnv.put("credentialStore", credentialStore);
    this.securityEnv.put("credentialKey", credentialKey);
    try {
    if (documentURL != null && !documentURL.trim().equals("")) {
        urlReader = URLReaderFactory.getURLReader(new URL(documentURL),securityEnv);

    }
    } catch (MalformedURLException e) {
        // A malformed configured URL is logged under XQS-00058 and leaves urlReader null;
        // construction still completes.
        logError(null, 0,
                "XQS-00058", e.getMessage());
    }
    logger.fine("Exiting Constructor");
  }

  @Override
  public OXMLSequenceType getArgType(int argIndex) {
    return null;
  }

  @Override
  public int getNumberArgs() {
    return numParams;
  }

  @Override
  public OXMLSequenceType getReturnType() {
    return OXMLSequenceType.NODE_ZERO_OR_ONE;
  }
  


  @Override
  public OXMLSequence invoke(OXMLFunctionContext ctx, OXMLSequence[] args) {

    // Errors recorded before invocation return an error sequence before any URL is opened.
    if (m_preInvokeErrors.size() > 0) {
      return createSequenceWithError(ctx);
    }

    XMLDocument xmlDoc = null;
    XMLNode nodeResult = null;
    URLReader currentURLReader = null;
    String urlStr = null;
    if (documentURL != null) {
      urlStr = documentURL;
      currentURLReader=urlReader;
    }
    // a string argument overrides the configured document URL
    if (args != null && args.length > 0 && args[0] != null) {
      OXMLSequence s = args[0];
      // next moves to the argument's first item; a non-string item leaves the configured URL and
      // reader in use.
      s.next();
      if (XQSUtil.isString(s.getItem())) {
        urlStr = s.getItem().getString();
        try {
  			  currentURLReader = URLReaderFactory.getURLReader(new URL(urlStr), securityEnv);
  		  } catch (MalformedURLException ex) {
  			// new URL throws before currentURLReader is reassigned, so this closes the configured
  			// reader, if there is one.
  			closeURLReaderIS(currentURLReader);
  			  return logError(ctx, 0,
  		                "XQS-00058", ex.getMessage());
  		  }
      }
      logger.fine("Setting document URL to:" + urlStr);
    }    
    long startTime = 0;
    long endTime = 0;
    long time = 0;
    String isLazy = largeData ? "LazyDOM " : "";
    InputStream docStrm = null;
    try {
      // validates the URL before reading
      new URL(urlStr);
      docStrm = getInputStream(currentURLReader);
    } catch (Exception ex) {
      // Reached when urlStr is null, meaning no configured URL and no string argument, or when the
      // reader fails to open its stream; the warning and XQS-00058 error carry the exception
      // message.
      closeURLReaderIS(currentURLReader);
      XDSMessages.getInstance(null).warningErrorGetDocumentSource(ex.getMessage(), srcName);
      return logError(ctx, 0,
          "XQS-00058", ex.getMessage());
    }
    try {
      logger.fine("Creating DOM Parser...");
      DOMParser parser = new DOMParser();
      if (largeData) {
        parser.setAttribute("oracle.xml.parser.DOMParser.PartialDOM", Boolean.TRUE);
        // The page manager comes from the context's pool keyed by this function's QName string.
        pm = (JCachePageManager)ctx.getPageManagerPool().getPageManager(getQName().toString());
        parser.setAttribute("oracle.xml.parser.DOMParser.PageManager", pm);

      }
      parser.setErrorStream(System.err);
      parser.setValidationMode(0);
      parser.showWarnings(false);
      // external entities and DTDs are not fetched: each reads as empty
      parser.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
      logger.fine("Parsing XML document...");
      startTime = (new Date()).getTime();
      parser.parse(docStrm);
      xmlDoc = parser.getDocument();
    } catch (Exception ex) {
      XDSMessages.getInstance(null).warningErrorParsingXML(ex.getMessage(), srcName);
      // Parse failures return XQS-00017 naming this source; the finally below still closes the
      // connection.
      return logError(ctx, 3,
          "XQS-00017", ex.getMessage(), srcName);
    } finally {
      // Closing here on success or failure means each invoke reopens the stream; both readers in
      // this package open a new stream or connection on every getInputStream call.
      closeURLReaderIS(currentURLReader);     
    }
    endTime = (new Date()).getTime();
    time = endTime - startTime;
    logger.fine((isLazy) + "Parsing time in miliseconds : " + time);
    OXMLSequence ret = ctx.createSequence();
    OXMLItem rootItem = ctx.createItem();

    if (xmlDoc != null) {
      rootItem.setNode(xmlDoc);
    } else if (nodeResult != null) {
      rootItem.setNode(nodeResult);
    }
    ret.appendItem(rootItem);

    return ret;
  }

  /**
   * pm is null unless largeData is set, so non-paged results are cached without a page manager.
   */
  public CacheableResources invokeForCache(OXMLFunctionContext ctx, OXMLSequence[] args) {
    OXMLSequence result = invoke(ctx, args);
    return new CacheableResources(result, pm);
  }

  public boolean isAvailable() {
    return true;
  }

  public void reinit() {
  }

  public void setNumberArgs(int i) {

  }

  public boolean canRetry() {
    return false;
  }
  
  /**
   * A null reader gives a null stream rather than an exception.
   */
  private InputStream getInputStream(URLReader reader) throws Exception {
	  if(reader != null) {
		  return reader.getInputStream();
	  }
	  return null;
  }
    private void closeURLReaderIS(URLReader reader) {
	  if(reader != null) {
		  reader.closeConnection();
	  }
  }
}
