// Stand-in for Oracle XDK's oracle.xml.scalable.PageManager, written here from its
// implementation oracle.xds.server.lazydom.JCachePageManager and its callers.
package oracle.xml.scalable;

/** Stores and reads back the pages of a large (partial) DOM. */
public interface PageManager
{
  /** Identifies a page within its PageManager. */
  interface PageId
  {
  }

  void pin();

  void unpin();

  boolean isPinned();

  PageId writePage(byte[] bytes, int start, int len);

  PageId writePage(PageId pageId, byte[] bytes, int start, int len);

  PageId nextPageId();

  PageId pageIdFromBytes(byte[] buf, int start);

  byte pageIdToBytes(PageId pageId, byte[] buf, int start);

  int pageLength(PageId pageId);

  int readPage(PageId pageId, byte[] buf, int offset);

  void deletePage(PageId pageId);

  void close();
}
