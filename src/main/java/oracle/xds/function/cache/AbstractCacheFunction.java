/*
 * Builds the string keys that identify cached results of a function call. setBaseCacheKey joins
 * the current application name, namespace, function name and argument count with "^".
 * buildCacheKey then appends the string form of every item of every argument. setBaseCacheKey must
 * run before buildCacheKey or getCacheKey, because the key buffer is seeded from the base key.
 * Subclasses supply invalidation of all entries or of one argument set.
 */
package oracle.xds.function.cache;

import oracle.xds.config.BindPrefixType;
import oracle.xds.config.SourceType;
import oracle.xds.function.XDSFunction;
import oracle.xds.resources.XDSMessages;
import oracle.xds.server.XDSEnvironment;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xqs.util.XQSUtil;

public abstract class AbstractCacheFunction extends XDSFunction {
        
    private String baseCacheKey;
    
    public abstract void invalidate();
    public abstract void invalidate(OXMLSequence[] xmlSeqParams);
    
    public AbstractCacheFunction(SourceType sType, BindPrefixType bindPrefs) {
        super(sType, bindPrefs);    
    }
    
    protected CacheKeyDigest getCacheKey(OXMLSequence[] xmlSeqParams) {
        CacheKeyDigest cacheKeydigest = new CacheKeyDigest(buildCacheKey(xmlSeqParams));
        return cacheKeydigest;
    }
    
    public String getBaseCacheKey()
    {
        return baseCacheKey;
    }
    
    public void setBaseCacheKey()
    {
        // With application "app", namespace "ns", function "f" and two arguments, the base key is
        // "app^ns^f^2^".
        baseCacheKey = XDSEnvironment.getCurrentAppName() + "^" + getNamespace() + "^" + 
                       getFunctionName() + "^" +
                        getNumberArgs() + "^" ;     
    }
    
    /**
     * Build a cache key from the id of the function and the items
     * available in the given sequence parameters.
     */
    protected final String buildCacheKey(OXMLSequence[] xmlSeqParams) {
        StringBuffer cacheKeyBuff = new StringBuffer(getBaseCacheKey());
        if(xmlSeqParams != null) {
            for(int i=0; i < xmlSeqParams.length; i++){
                try{
                    if(xmlSeqParams[i] != null) {
                        // A clone is walked with next() rather than the argument itself.
                        OXMLSequence paramSequenceCopy = (OXMLSequence)xmlSeqParams[i].clone();
                        while (paramSequenceCopy.next()) {
                            // Each item is followed by "^" and each parameter gets one more "^",
                            // so arguments (a,b) and null on base "app^ns^f^2^" give
                            // "app^ns^f^2^a^b^^void^".
                            cacheKeyBuff.append(XQSUtil.xmlItemToString(paramSequenceCopy.getItem())).append("^");
                        }
                    }else{
                        cacheKeyBuff.append("void");
                    }
                    cacheKeyBuff.append("^");
                }catch (Exception ex) {
                    // A failure is only logged; that parameter may contribute a partial or empty
                    // segment and the loop goes on with the next one.
                    XDSMessages.getInstance(null).warningErrorCacheKeyGen(ex.getMessage());
                }
            }
        }
        else{
            // A null array appends "void" with no trailing "^", so it differs from an array
            // holding one null, which gives "void^".
            cacheKeyBuff.append("void");
        }
        return cacheKeyBuff.toString();
    }
}
