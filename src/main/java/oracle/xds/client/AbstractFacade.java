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
 * Base for the query facades. Query state (result, pxq, ctx, pgMgrPool, errorMsg) is transient, so
 * a deserialized facade has none of it and must execute again. Field initializers do not run on
 * deserialization, which is why errorMsg is null-checked before each use below.
 */
public class AbstractFacade implements Serializable {

    protected transient OXMLSequence  result          = null;
    protected transient PreparedXQuery pxq            = null;
    protected transient XQueryContext  ctx            = null;

    protected transient XDSMesg errorMsg = XDSMesg.getInstance();

    protected String   baseURI = null;

    // This is used to help cleanup the pages from the cache when
    // the client is done
    protected transient JCachePageManagerPool pgMgrPool = null;

    static {
	// Initialize cache
	initGlobalCache();
    }

    public AbstractFacade() {
	// Initialize application cache
	initApplicationCache();
    }

    /**
     * Static method to prepare a query context and configuration
     *
     * @param xqctx the <code>XQueryContext</code>
     * @param resolver the <code>OXMLFunctionNSResolver</code>
     * @param cloneDom <code>boolean</code> flag to clone the document or not
     * @param buri the <code>String</code> representing the Base URI, can be null
     * @param option the <code>int</code> representing the XQuery options
     * @param extObj the <code>Object</code> representing the external object to be passed into XQuery
     */
    public static final Configuration prepareCtxAndConfig(XQueryContext xqctx, OXMLFunctionNSResolver resolver, boolean cloneDom, String buri, int option, Object extObj) {
	xqctx.setFunctionNSResolver(resolver);
	// Each call installs a new page manager pool. Callers read it back from the context to close
	// it later.
	xqctx.setPageManagerPool(new JCachePageManagerPool());

	Configuration conf = new Configuration();
	conf.setCloneDom(cloneDom);

	// Pass the Base URI to Configuration
	if (buri != null)
	    conf.setBaseURI(buri);

	conf.setXQueryOption(option);

	if (extObj != null)
	    conf.attachExternalObject(extObj);

	return conf;
    }

    /**
     * Method to get next item when enumerating through the result
     *
     * @return the <code>XMLItem</code> if available, null otherwise.
     */
    public XMLItem getNextItem() {
	// A null result means nothing has been executed, or the facade was deserialized. That case
	// falls through to the XQSException at the end. An exhausted sequence returns null instead.
	if (result != null) {
	    try {
		if (result.next()){
		    return (XMLItem) result.getCurrentItem();
		}
		else
	            return null;
	    } catch (Exception ex) {
		String functionName = "";
		if (errorMsg == null)
		    errorMsg = XDSMesg.getInstance();
		StringBuffer strBuf =
		    new StringBuffer(errorMsg.getMessage0("XQS-00146") +
				     (ex.getLocalizedMessage() == null ? ex.toString() :
				      ex.getLocalizedMessage()) + "\n");

		strBuf.append(errorMsg.getMessage0("XQS-00148"));
		String errorMsgCode = null;

		// The external errors collected during the query are appended to the message. XQSFacade
		// assigns result only after pxq is prepared, so getErrors does not throw its own exception
		// here.
		ListIterator errorVec = getErrors();
		if (errorVec != null) {
		    while (errorVec.hasNext()) {
			XQSError errorObj = (XQSError) errorVec.next();
			errorMsgCode = errorObj.getErrorCode() + " : " + errorObj.getErrorMessage();
			strBuf.append(errorMsgCode);
			functionName = errorObj.getFunctionQName();
			strBuf.append(errorMsg.getMessage0("XQS-00147") + functionName + "\n");
		    }
		}

		String err = strBuf.toString();
		XDSMessages.getInstance(null).warningErrorProcessingResult(err);
		// The failure is both logged as a warning and rethrown. The original exception survives
		// only as text in the message.
		throw new XQSException(errorMsg.getMessage1("XQS-00023", err));
	    }
	}
	if (errorMsg == null)
	    errorMsg = XDSMesg.getInstance();

	XDSMessages.getInstance(null).warningNullResult();
	throw new XQSException(errorMsg.getMessage0("XQS-00088"));
    }

    /**
     * Method to return external errors (if available)
     *
     * @return the <code>ListIterator</code> of error objects
     */
    protected ListIterator getErrors() {
	if (pxq == null) {
	    if (errorMsg == null)
		errorMsg = XDSMesg.getInstance();

	    XDSMessages.getInstance(null).warningNullPrepQry();
	    throw new XQSException(errorMsg.getMessage0("XQS-00089"));
	}

	// Without an external object or an error vector an empty iterator is returned, so this method
	// never returns null.
	XQSExternalObject extObj = (XQSExternalObject)pxq.retrieveExternalObject();
	Vector errs = (extObj != null ? extObj.getErrors() : null);
	if (errs == null)
	    errs = new Vector();

	return errs.listIterator();
    }


    public void close() {
	// Does nothing before the first execute. Each execute replaces pgMgrPool, so only the pool of
	// the latest execute is closed here.
	if (pgMgrPool != null) {
	    pgMgrPool.close();
	}
    }

    /**
     * Runs once, from the static initializer, before any constructor can call
     * initApplicationCache, which needs the XDS_LAZYDOM region to exist. Every failure is only
     * logged, so loading the class never fails because of the cache.
     */
    private static void initGlobalCache() {
	// First initialize the cache
	try {
	    oracle.xds.server.XDSEnvironment.initCache();

	    // Create LazyDOM global cache
	    Attributes attrs =  new Attributes();
	    attrs.setFlags(8L);
	    try {
		// ObjectExistsException means an earlier call already defined the region; it is ignored so
		// repeated initialization does no harm.
		CacheAccess.defineRegion("XDS_LAZYDOM", attrs);
		XDSMessages.getInstance(null).infoExtensionCacheInitializedLazyDOM("[XQS]");
	    } catch (ObjectExistsException e) {
		// Do nothing, the region is already defined
	    }
	} catch (Exception ex) {
	    XDSMessages.getInstance(null).warningErrorInitializingCache(ex.getMessage());
	}
    }

    /**
     * Defines a subregion of XDS_LAZYDOM named after the current application. Nothing is done for
     * a null, blank or "UNKNOWN" (any case) name. Later constructions hit ObjectExistsException
     * and reuse the subregion. Other cache failures, including a missing XDS_LAZYDOM region after
     * a failed global init, are only logged.
     */
    private static void initApplicationCache() {
	String appName = XDSEnvironment.getCurrentAppName();
	if (appName == null || appName.equalsIgnoreCase("UNKNOWN") || appName.trim().equals(""))
	    return;

	try {
            CacheAccess root =  CacheAccess.getAccess("XDS_LAZYDOM");
            root.defineSubRegion(appName);
        } catch (ObjectExistsException e) {
            // do nothing
        } catch (ObjectNotFoundException ex) {
            XDSMessages.getInstance(null).warningErrorInitializingCache(ex.getMessage());
        } catch (CacheNotAvailableException ex) {
            XDSMessages.getInstance(null).warningErrorInitializingCache(ex.getMessage());
        } catch (CacheException ex) {

            XDSMessages.getInstance(null).warningErrorInitializingCache(ex.getMessage());
        }
    }
}
