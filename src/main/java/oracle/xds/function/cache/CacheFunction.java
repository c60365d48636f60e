/*
 * Wraps an inner function and serves its results from a cache region, with one group per function
 * named by the base key. On the first invoke the base key is set and the group is defined. Each
 * call then digests the argument key and looks it up. A hit returns a clone of the stored
 * sequence; ObjectNotFoundException leads to invokeFromInnerFunction, which runs the inner
 * function, copies its items and stores a clone of the copy. Time to live, spool and disk options
 * come from the source's cache properties. The delayed-source methods forward to the inner
 * function when it is a DelayedXDSFunction.
 */
package oracle.xds.function.cache;

import java.io.Serializable;

import oracle.ias.cache.Attributes;
import oracle.ias.cache.CacheAccess;
import oracle.ias.cache.CacheEvent;
import oracle.ias.cache.CacheException;
import oracle.ias.cache.InvalidHandleException;
import oracle.ias.cache.ObjectNotFoundException;
import oracle.ias.cache.ObjectStatus;
import oracle.xds.config.BindPrefixType;
import oracle.xds.config.CachePropsType;
import oracle.xds.config.SourceType;
import oracle.xds.function.CacheableInvocationResources;
import oracle.xds.function.CacheableResources;
import oracle.xds.function.DelayedXDSFunction;
import oracle.xds.function.XDSFunction;
import oracle.xds.resources.XDSMessages;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;
import oracle.xml.xqxp.functions.OXMLFunction;
import oracle.xml.xqxp.functions.OXMLFunctionContext;

public class CacheFunction extends AbstractCacheFunction implements DelayedXDSFunction, Serializable {
    private String name;
    /**
     * True after initGroup, single-entry invalidation or a call to the inner function; false after
     * a lookup that did not throw.
     */
    private boolean cacheMiss = true;
    /**
     * Stays -1 when no time to live is configured; the constructor reports any negative value.
     */
    private long m_ttl = -1;
    private boolean m_spool = false;
    private boolean m_useDiskCache = false;
    private XDSFunction m_innerXMLDS;
    private String namespace = null;
    private boolean initialized = false;
    /**
     * Only assigned when the inner function implements CacheableInvocationResources, and
     * overwritten on every miss, so it holds the resources of the latest inner call.
     */
    private CacheableResources cr = null;

    public CacheFunction(XDSFunction function, SourceType srcType, BindPrefixType bindPrefs) {
        super(srcType, bindPrefs);
        m_innerXMLDS = function;
        name = m_innerXMLDS.getFunctionName();
        namespace = m_innerXMLDS.getNamespace();
        CachePropsType cacheProps = srcType.getCacheProperties();
        m_ttl = -1;
        m_spool = false;
        m_useDiskCache = false;
        if (cacheProps != null) {
            if (cacheProps.getTimeToLive() != null) {
                m_ttl = cacheProps.getTimeToLive().longValue();
            }
            if (cacheProps.getInMemory() != null) {
                m_useDiskCache = cacheProps.getInMemory().isUseDiskCache();
                m_spool = cacheProps.getInMemory().isUseSpool();
            }
        }
        // A missing or negative time to live is reported twice but construction still finishes,
        // and the value is passed on to the group and entry attributes.
        if (m_ttl < 0) {
            XDSMessages.getInstance(null).errorCacheTTLMissing(name);
            // Error in Startup
            logError(null, 4, "XQS-00038", name);
        }
    }

    protected OXMLFunction getInnerDataSource() {
        return m_innerXMLDS;
    }    
    
    protected void initGroup(){
        try{
            cacheMiss = true;
            CacheAccess cacheAcc = CacheAccess.getAccess(getCacheAppName());
            // The group is defined only when absent, so an existing group and its entries are
            // kept; its attributes serve as defaults for every entry in it.
            if(!cacheAcc.isPresent(getBaseCacheKey())){
                // Define the group with specified attributes. Attributes
                // will be used for all the entries in this group by default
                Attributes attr = new Attributes();
                attr.setTimeToLive(getTTL());
                attr.setFlags(1L);
                if(m_spool){
                    attr.setFlags(9L);
                }
                cacheAcc.defineGroup(getBaseCacheKey(), attr);
            }
            // initialized is set only after every step succeeds, so any exception leaves it false
            // and the next invoke retries both setBaseCacheKey and initGroup.
            cacheAcc.close();
            initialized = true;
        }catch (Exception ex) {
            XDSMessages.getInstance(null).warningErrorCacheGeneric(ex.getMessage());
        }
    }

    @Override
    public OXMLSequence invoke(OXMLFunctionContext ctx, OXMLSequence[] args) {
        // Errors gathered before invocation return an error sequence without touching the cache.
        if (m_preInvokeErrors.size() > 0)
            return createSequenceWithError(ctx);
        
        // setBaseCacheKey must come first because initGroup and buildCacheKey both read the base
        // key.
        if (!initialized) {
            setBaseCacheKey();
            initGroup();
        }
        
        OXMLSequence resultSequence = null;
        String cacheKey = buildCacheKey(args);
        
        // Entries are stored under the digest of the full key, inside the group named by the base
        // key.
        CacheKeyDigest cacheKeydigest = new CacheKeyDigest(cacheKey);
        
        CacheAccess cacheAcc = null;
        try {
            cacheAcc = CacheAccess.getAccess(getCacheAppName());
            // get the object from the cache
            OXMLSequence seq = (OXMLSequence)cacheAcc.get(cacheKeydigest, getBaseCacheKey(),null);

            if (seq != null) {
                // Callers receive a clone rather than the stored instance.
                resultSequence = (OXMLSequence)seq.clone();
            } 
            
            setCacheMiss(false);
            
        } catch (InvalidHandleException invEx) {
            XDSMessages.getInstance(null).warningErrorCacheInvalidState(invEx.getMessage());
            return logError(ctx, 3, "XQS-00030", invEx.getMessage());
        } catch (ObjectNotFoundException ex) {
            resultSequence = invokeFromInnerFunction(ctx, args, cacheKeydigest);
        } catch (Exception ex) {
            XDSMessages.getInstance(null).warningErrorCacheGeneric(ex.getMessage());
            return logError(ctx, 3, "XQS-00031", ex.getMessage());
        } finally {
            // Release the cache handle
            if (cacheAcc != null)
                cacheAcc.close();
        }

        return resultSequence;
    }

    /**
     * Returns the cacheable resources that this cache-function is caching. In
     * case the inner function is not a cacheable invocation (see
     * {@link CacheableInvocationResources}), then this method returns null.
     * 
     * @return The cacheable resources that this xmlds is caching.
     */
    public CacheableResources getCacheableResources() {
        return cr;
    }
    
    /**
     * Invoke the function from the inner function and store it in the cache.
     * 
     * @param ctx
     *            The context
     * @param itemArr
     *            The arguments to the function.
     * @param cacheKey
     *            The key to use in the function.
     * @return Sequence returned from the inner function.
     */
    private OXMLSequence invokeFromInnerFunction(OXMLFunctionContext ctx, OXMLSequence[] itemArr, Object cacheKey) {
        OXMLSequence newSequence = null;
        CacheAccess cacheAcc = null;
        try {
            
            OXMLSequence resultSequence = null;
            
            // We must spool the sequence to cache.
            Attributes attr = new Attributes();
            // Per-entry attributes carry the time to live, plus an invalidation listener when a
            // page manager exists.
            attr.setTimeToLive(getTTL());
            
            if( CacheableInvocationResources.class.isAssignableFrom(m_innerXMLDS.getClass()) ) {
                cr = ((CacheableInvocationResources)m_innerXMLDS).invokeForCache(ctx, itemArr);
                resultSequence = cr.result;
                if( cr.pageManager != null ) {
                    // The page manager is pinned and handed to a listener registered for
                    // invalidation of this entry.
                    cr.pageManager.pin();
                    attr.setCacheEventListener( CacheEvent.OBJECT_INVALIDATION, new CachedFunctionEventListener(cr.pageManager) );    
                }
            }
            else {
                resultSequence = m_innerXMLDS.invoke(ctx, itemArr);    
            }

            setCacheMiss(true);
            // Items are copied into a fresh sequence from the context; it is returned, while a
            // clone of it is stored.
            newSequence = ctx.createSequence();
            while(resultSequence.next()) {
                newSequence.appendItem(resultSequence.getItem());
            }
            // Do not store results of delayed sources that are unavailable but can still be retried
            if( !(m_innerXMLDS instanceof DelayedXDSFunction) ||
                ( ((DelayedXDSFunction)m_innerXMLDS).isAvailable() || 
                  (!((DelayedXDSFunction)m_innerXMLDS).isAvailable() && !( ((DelayedXDSFunction)m_innerXMLDS).canRetry() )) ) ) {
                cacheAcc = CacheAccess.getAccess(getCacheAppName());
                cacheAcc.put(cacheKey, getBaseCacheKey(), newSequence.clone(), attr);
                // force a cache save if UseDiskCache is true
                if(getUseDiskCache()) {
                    // When UseDiskCache is on, the whole group is saved after each put.
                    cacheAcc.save(getBaseCacheKey());
                }
            }
        } catch (CacheException exp) {
            String detailMsg = "cacheKey=" + cacheKey + "; getBaseCacheKey()=" + getBaseCacheKey() + "Exception: " 
                                    + exp.getMessage();
            XDSMessages.getInstance(null).warningErrorCacheInnerFunction(detailMsg, getFunctionName());
            return logError(ctx, 5, "XQS-00033", detailMsg);
        } finally {
            if (cacheAcc != null)
                cacheAcc.close();
        }
        return newSequence;
    }

    @Override
    public OXMLSequenceType getArgType(int argIndex) {
        return m_innerXMLDS.getArgType(argIndex);
    }

    @Override
    public String getFunctionName() {
        // Name and namespace are captured at construction, while argument types, count and return
        // type are read from the inner function on each call.
        return name;
    }

    @Override
    public int getNumberArgs() {
        return m_innerXMLDS.getNumberArgs();
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public OXMLSequenceType getReturnType() {
        return m_innerXMLDS.getReturnType();
    }

    /**
     * Invalidates all entries of this function from the cache.
     *
     * Destroys the whole group and re-initializes the group.
     */
    @Override
    public void invalidate() {
        try {
            CacheAccess cacheAcc = CacheAccess.getAccess(getCacheAppName());
            // Destroy the entire group...
            cacheAcc.destroy(getBaseCacheKey());
            cacheAcc.close();
            
            // reinit the group in case the client wants to put to the same group again.
            initGroup();

        } catch (CacheException ex) {
            XDSMessages.getInstance(null).warningErrorCacheGeneric(ex.getMessage());
        }
    }

    /**
     * Invalidates the cache entry for the given arguments.
     */
    @Override
    public void invalidate(OXMLSequence[] argv) {
        try {
            CacheAccess cacheAcc = CacheAccess.getAccess(getCacheAppName());
            
            // getCacheKey uses the same buildCacheKey as invoke, so identical arguments reach the
            // entry invoke stored.
            cacheAcc.destroy(getCacheKey(argv));

            cacheAcc.close();
            
            cacheMiss = true;
        } catch (CacheException ex) {
            XDSMessages.getInstance(null).warningErrorCacheGeneric(ex.getMessage());
        }
    }
    
    public void setCacheMiss(boolean setFlag){
        cacheMiss = setFlag;
    }
    
    public boolean isCacheMiss(){
        return cacheMiss;
    }
    
    public long getTTL(){
        return m_ttl;
    }
    
    public boolean getSpool(){
        return m_spool;
    }
    
    public boolean getUseDiskCache(){
        return m_useDiskCache;
    }
    
    public ObjectStatus getCacheObjectStatus(OXMLSequence[] xmlItemParams){
        ObjectStatus status = null;
        CacheAccess cacheAcc = null;
        try {
            cacheAcc = CacheAccess.getAccess(getCacheAppName());
            // Returns null when the cache library throws a CacheException.
            status = cacheAcc.getStatus(getCacheKey(xmlItemParams));
        } catch (CacheException ex) {
            XDSMessages.getInstance(null).warningErrorCacheGeneric(ex.getMessage());
        } finally {
            if (cacheAcc != null)
                cacheAcc.close();
        }
        return status;
    }
    
    public String getCacheAppName() {
        // Every instance shares this region; the base-key groups keep functions apart.
        return "XDS";
    }

    
    // Delayed XDS Source
    public boolean isAvailable() {
        if( m_innerXMLDS instanceof DelayedXDSFunction ) {
            return ((DelayedXDSFunction)m_innerXMLDS).isAvailable();
        }
        // A function that is not delayed counts as always available.
        return true;
    }

    public void reinit() {
        if( m_innerXMLDS instanceof DelayedXDSFunction ) {
            ((DelayedXDSFunction)m_innerXMLDS).reinit();
        }        
    }

    public void setNumberArgs(int i) {
        // getNumberArgs reads this count from the inner function, but the base key keeps the count
        // it had when setBaseCacheKey ran.
        if( m_innerXMLDS instanceof DelayedXDSFunction ) {
            ((DelayedXDSFunction)m_innerXMLDS).setNumberArgs(i);
        }          
    }

    public boolean canRetry() {
        if( m_innerXMLDS instanceof DelayedXDSFunction ) {
            return ((DelayedXDSFunction)m_innerXMLDS).canRetry();
        }          
        // A function that is not delayed never asks for a retry.
        return false;
    }
}
