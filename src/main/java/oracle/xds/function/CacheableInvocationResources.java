package oracle.xds.function;

import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xml.xqxp.functions.OXMLFunctionContext;

/**
 * A function that hands a cache its result together with the resources the
 * result needs.
 */
public interface CacheableInvocationResources
{
  public CacheableResources invokeForCache(OXMLFunctionContext ctx, OXMLSequence[] args);
}
