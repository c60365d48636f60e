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

  public abstract void invalidate() ;

  public abstract void invalidate(OXMLSequence[] argv);
    
  public AbstractCacheFunction(SourceType sType, BindPrefixType bindPrefs) {
    super(sType, bindPrefs);
    
  }

  protected CacheKeyDigest getCacheKey(OXMLSequence xmlItemParams[]) {
    CacheKeyDigest cacheKeydigest = new CacheKeyDigest(buildCacheKey(xmlItemParams));
    return cacheKeydigest;
  }
  
  public String getBaseCacheKey() {
    return baseCacheKey;
  }
  
  public void setBaseCacheKey(){

    // key the cache group by application, namespace, function name and arity
    baseCacheKey = XDSEnvironment.getCurrentAppName() + "^" + 
                   getNamespace() + "^" + 
                   getFunctionName() + "^" + 
                   getNumberArgs() + "^";
  }

  protected final String buildCacheKey(OXMLSequence xmlItemParams[]) {
    
    StringBuffer cacheKeyBuff = new StringBuffer(getBaseCacheKey());
    
    if ( xmlItemParams != null ) {

      for (int i=0; i < xmlItemParams.length; i++) {
        try {
          if( xmlItemParams[i] != null ) {
            // iterate over a copy so the caller's sequence position is untouched
            OXMLSequence paramSequenceCopy = (OXMLSequence) xmlItemParams[i].clone();
            while (paramSequenceCopy.next()) {
              cacheKeyBuff.append(XQSUtil.xmlItemToString(paramSequenceCopy.getItem()));
            }
          }
          else {
            cacheKeyBuff.append("void");
          }
        } catch (Exception Ex) {
          XDSMessages.getInstance(null).warningErrorCacheKeyGen(Ex.getMessage());
        }
      }
    } else {
      cacheKeyBuff.append("void");
    }
    return cacheKeyBuff.toString();
  }
  
}
