// Stand-in for Oracle's XQuery engine oracle.xml.xqxp.functions.OXMLFunctionContext, written here
// from its callers: what an external function gets from the query that calls it. One context serves
// each prepared query, so the external object is the one PreparedXQuery.retrieveExternalObject returns.
package oracle.xml.xqxp.functions;

import oracle.xml.scalable.PageManagerPool;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequence;

public class OXMLFunctionContext
{
  private final PageManagerPool pageManagerPool;
  private Object externalObject;

  public OXMLFunctionContext(PageManagerPool pageManagerPool, Object externalObject)
  {
    this.pageManagerPool = pageManagerPool;
    this.externalObject = externalObject;
  }

  public OXMLItem createItem()
  {
    return new OXMLItem();
  }

  public OXMLSequence createSequence()
  {
    return new OXMLSequence();
  }

  public PageManagerPool getPageManagerPool()
  {
    return pageManagerPool;
  }

  public Object retrieveExternalObject()
  {
    return externalObject;
  }

  public void attachExternalObject(Object externalObject)
  {
    this.externalObject = externalObject;
  }
}
