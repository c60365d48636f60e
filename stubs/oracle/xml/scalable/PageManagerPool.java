// Stand-in for Oracle XDK's oracle.xml.scalable.PageManagerPool, written here from its
// implementation oracle.xds.server.lazydom.JCachePageManagerPool and its callers.
package oracle.xml.scalable;

/** Hands out the PageManagers of a query's large documents and releases them. */
public interface PageManagerPool
{
  PageManager getPageManager(String uri);

  PageManager getPageManager();

  void returnPageManager(PageManager pm);

  void close();
}
