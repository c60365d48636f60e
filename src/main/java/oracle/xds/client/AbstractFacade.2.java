package oracle.xds.client;

import java.io.Serializable;
import java.util.ListIterator;
import java.util.Vector;

import oracle.ias.cache.Attributes;
import oracle.ias.cache.CacheAccess;
import oracle.ias.cache.CacheException;
import oracle.ias.cache.CacheNotAvailableException;
import oracle.ias.cache.ObjectExistsException;
import oracle.ias.cache.ObjectNotFoundException;
import oracle.xds.function.XQSExternalObject;
import oracle.xds.resources.XDSMesg;
import oracle.xds.resources.XDSMessages;
import oracle.xds.server.XDSEnvironment;
import oracle.xds.server.lazydom.JCachePageManagerPool;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xml.xqxp.datamodel.XMLItem;
import oracle.xml.xqxp.functions.OXMLFunctionNSResolver;
import oracle.xqs.client.XQSException;
import oracle.xquery.Configuration;
import oracle.xquery.PreparedXQuery;
import oracle.xquery.XQueryContext;

/**
 * Base class for the XQuery Service facades. Holds the state shared by query
 * preparation and evaluation, and sets up the lazy DOM caches.
 */
public class AbstractFacade implements Serializable {

    /**
     * XQuery Evaluation Result of the query evaluation
     */
    protected transient OXMLSequence        result          = null;

    /**
     * XQuery query preparation result
     */
    protected transient PreparedXQuery      pxq             = null;

    /**
     * XQuery query evaluation context
     */
    protected transient XQueryContext       ctx             = null;

    /**
     * XQS message formatter
     */
    protected transient XDSMesg             errorMsg        = null;
    
    /**
     * optional baseURI for query evaluation
     */
    protected String                        baseURI         = null;

    /**
     * Page Manager
     */
    protected transient JCachePageManagerPool pgMgrPool     = null;

    /**
     * Constructor. Set the XQS message formatter and initialize the
     * application cache.
     */
    public AbstractFacade() { 
      errorMsg         = XDSMesg.getInstance();
      initApplicationCache();      
    }

    public final static Configuration 
    prepareCtxAndConfig(XQueryContext            xqctx, 
                        OXMLFunctionNSResolver   resolver,
                        boolean                  cloneDom,
                        String                   buri,
                        int                      option,                       
                        Object                   extObj) {

        xqctx.setFunctionNSResolver(resolver);
        xqctx.setPageManagerPool(new JCachePageManagerPool());
        Configuration conf = new Configuration();
        conf.setCloneDom(cloneDom);
        if (buri != null) conf.setBaseURI(buri);
        conf.setXQueryOption(option);
        if (extObj != null) conf.attachExternalObject(extObj);
        return conf;
    }

    /**
     * Iterate over next item
     * 
     * @return XMLItem, or null when the result has no more items
     */

    public XMLItem getNextItem() {

        if (result != null) {

            try {
                if (!result.next())
                    return null;
                return result.getCurrentItem();
            } catch (Exception ex) {
                String functionName = "";
                if (errorMsg == null)
                    errorMsg = XDSMesg.getInstance();
                StringBuffer strBuf =
                        new StringBuffer(errorMsg.getMessage0("XQS-00146") +
                                         (ex.getLocalizedMessage() == 
                                          null ? ex.toString() : ex.getLocalizedMessage()) + 
                                         "\n");                
                strBuf.append(errorMsg.getMessage0("XQS-00148"));
                ListIterator errorVec = getErrors();
                if (errorVec != null) {
                    while (errorVec.hasNext()) {
                        XQSError errorObj = (XQSError) errorVec.next();
                        String errorMSgCode =
                                errorObj.getErrorCode() + " : " + errorObj.getErrorMessage();
                        strBuf.append(errorMSgCode);
                        functionName = errorObj.getFunctionQName();
                        strBuf.append(errorMsg.getMessage0("XQS-00147") + 
                                functionName + "\n");
                    }
                }
                String err = strBuf.toString();
                XDSMessages.getInstance(null).warningErrorProcessingResult(err);                
                throw new XQSException(errorMsg.getMessage1("XQS-00023",err));
            }
        } else {
          if(errorMsg == null)
              errorMsg = XDSMesg.getInstance();
          XDSMessages.getInstance(null).warningNullResult();
          throw new XQSException(errorMsg.getMessage0("XQS-00088"));
        }
    }

    protected ListIterator getErrors() {
        if (pxq == null) {
            if (errorMsg == null)
                errorMsg = XDSMesg.getInstance();
            XDSMessages.getInstance(null).warningNullPrepQry();
            throw new XQSException(errorMsg.getMessage0("XQS-00089"));
        }

        XQSExternalObject extObj =
            (XQSExternalObject) pxq.retrieveExternalObject();
        Vector errs = extObj != null ? 
                      extObj.getErrors() : null;
        if (errs == null)
            errs = new Vector();
        return errs.listIterator();
    }
        
    public void close() {
     if (pgMgrPool != null)
       pgMgrPool.close();
    }
    
    static {        
      initGlobalCache();    
    }

    /*
     * initialize global cache
     */

    private static void initGlobalCache() {
        try {
            XDSEnvironment.initCache();
            Attributes attrs = new Attributes();
            attrs.setFlags(8L);
            try {
                CacheAccess.defineRegion("XDS_LAZYDOM", attrs);
                XDSMessages.getInstance(null).infoExtensionCacheInitializedLazyDOM("[XQS]");
            } catch (ObjectExistsException e) {
                // lazy DOM cache region already exists
            }
        } catch (Exception ex) {
            XDSMessages.getInstance(null).warningErrorInitializingCache(ex.getMessage());
        }
    }

    /*
     * Initialize application cache
     */

    private static void initApplicationCache() {
        String appName = XDSEnvironment.getCurrentAppName();
        if (appName != null &&
            (!appName.equalsIgnoreCase("UNKNOWN") && !appName.trim().equals(""))) {
            try {
                CacheAccess root = CacheAccess.getAccess("XDS_LAZYDOM");
                root.defineSubRegion(appName);

            } catch (ObjectExistsException e) {
                // app cache already exists
            } catch (ObjectNotFoundException ex) {
                XDSMessages.getInstance(null).warningErrorInitializingCache(ex.getMessage());
            } catch (CacheNotAvailableException ex) {
                XDSMessages.getInstance(null).warningErrorInitializingCache(ex.getMessage());
            } catch (CacheException ex) {
                XDSMessages.getInstance(null).warningErrorInitializingCache(ex.getMessage());
            }
        }
    }

}
