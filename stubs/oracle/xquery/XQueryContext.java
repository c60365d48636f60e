// Stand-in for Oracle's XQuery engine oracle.xquery.XQueryContext, written here from its callers:
// prepares queries with Saxon-HE, resolving unknown function namespaces through its resolver.
package oracle.xquery;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;

import oracle.xml.scalable.PageManagerPool;
import oracle.xml.xqxp.functions.OXMLFunctionNSResolver;

public class XQueryContext
{
  private OXMLFunctionNSResolver resolver;
  private PageManagerPool pageManagerPool;

  public void setFunctionNSResolver(OXMLFunctionNSResolver resolver)
  {
    this.resolver = resolver;
  }

  public void setPageManagerPool(PageManagerPool pageManagerPool)
  {
    this.pageManagerPool = pageManagerPool;
  }

  public PageManagerPool getPageManagerPool()
  {
    return pageManagerPool;
  }

  /** Compiles the query; throws XQException on a static error. */
  public PreparedXQuery prepareXQuery(String query, Configuration conf)
  {
    return new PreparedXQuery(query, conf, resolver, pageManagerPool);
  }

  public PreparedXQuery prepareXQuery(Reader query, Configuration conf)
  {
    StringWriter text = new StringWriter();
    try
    {
      query.transferTo(text);
    }
    catch (IOException e)
    {
      throw new XQException(e);
    }
    return prepareXQuery(text.toString(), conf);
  }
}
