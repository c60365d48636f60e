package oracle.xds.function;

import oracle.xds.server.lazydom.JCachePageManager;
import oracle.xml.xqxp.datamodel.OXMLSequence;

/**
 * The result of a function call together with the page manager holding its
 * document pages (null when the document is not paged), so that a cache can
 * keep the pages as long as it keeps the result.
 */
public class CacheableResources
{
  public OXMLSequence result;
  public JCachePageManager pageManager;

  public CacheableResources(OXMLSequence result, JCachePageManager pageManager)
  {
    this.result = result;
    this.pageManager = pageManager;
  }
}
