package oracle.xds.server.lazydom;

import java.io.Serializable;

import oracle.xml.scalable.PageManager;

/**
 *  Page Manager which uses JCache API
 *
 */
public class JCachePageManager implements  PageManager {
  private CacheManager cache = null;
  private int lastId = 0;
  /**
   * While pinned, close() leaves this manager's pages in the cache.
   */
  private boolean isPinned = false;

  /**
   * Creates a LazyDOM PageManager implementation which stores its pages
   * through a CacheManager.
   */  
  public JCachePageManager(String fileName) {
    cache = new CacheManager(fileName);
  }
    
  public void  pin() { isPinned = true; }

  public void  unpin() { isPinned = false; }

  public boolean isPinned() { return isPinned; }

  //Class to hold the Page
  class Page implements Serializable {
    /**
     * Page is Serializable so the cache region can store it; both nested classes also hold a
     * reference to their JCachePageManager.
     */
    private byte[] contents = null;
    private int length;
    private PageId id;    
    
    public Page(PageManager.PageId id, byte[] buf, int start, int len){
      this.id = (PageId)id;
      this.overwrite(buf, start, len);
    }

    public int overwrite(byte[] buf, int start, int len){
      // Copies exactly len bytes into a new array, so later changes to the caller's buffer do not
      // alter the page. An overwrite may change the length.
      contents = new byte[len];
      System.arraycopy(buf, start, this.contents, 0, len);
      this.length = len;
      return len;
    }
    
    public int getLength(){
      return length;
    }
    
    public PageId getID(){
      return id;
    }
    
    public byte[] getContents(){
      return this.contents;
    }
  }

  /**
   * Writes the buffer contents, and returns the PageId corresponding to the 
   * Page which will hold the contents
   *
   * @param  bytes     bytes to be written.
   * @param  start     position of the page's starting offset.
   * @param  len       length of the contents to be written
   * @return           newly allocated PageId.
   */
  public PageManager.PageId writePage(byte[] bytes, int start, int len) {
    //create a new Page, get its page id, and cache the page
    PageId p = (PageId) nextPageId();    
    // The id is taken before the page is built. Ids start at 0 and rise by one per new page within
    // this manager.
    Page newPage = new Page(p, bytes, start, len);
    cache.putPageObject(newPage);
    return p;
  }

  /**
   * Returns the next possible (unallocated) PageId in this PageManager
   * @return            new PageId
   */
  public PageManager.PageId nextPageId() {
    // Post-increment, so the first id handed out is 0 and lastId is always the next one.
    return new PageId(this.lastId++);
  }

  // Appends a utility method for constructing Page ids from buffers
  public PageManager.PageId pageIdFromBytes(byte[] buf, int start) {
    // Needs four bytes from start; returns null when fewer remain.
    if (start + 4 > buf.length) { return null; }

    int ch1 = buf[start++] & 0xFF;
    int ch2 = buf[start++] & 0xFF;
    int ch3 = buf[start++] & 0xFF;
    int ch4 = buf[start++] & 0xFF;
    // Big-endian: bytes 00 00 01 02 give id 258.
    int id = (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + ch4;
    return new PageId(id);
  }

  // Inserts to a buffer the bytes of the given id.
  public byte pageIdToBytes(PageManager.PageId pageId, byte[] buf, int start) {
    // The cast runs before the bounds check. Returns -1 when fewer than four bytes remain,
    // otherwise writes four bytes and returns 4.
    int id = ((PageId)pageId).getId();
    if (start + 4 > buf.length) {
       return -1;
    }
    // Inverse of pageIdFromBytes, most significant byte first: id 258 becomes 00 00 01 02.
    buf[start++] = (byte) ((id >>> 24) & 0xFF);
    buf[start++] = (byte) ((id >>> 16) & 0xFF);
    buf[start++] = (byte) ((id >>>  8) & 0xFF);
    buf[start++] = (byte) ((id >>>  0) & 0xFF);
    return 4;
  }

  /**
   * Returns the length of the specified Page.
   *
   * @param  pageId    Id of page we want to know length of.
   * @return           length of the specified page.
   */
  public int pageLength(PageManager.PageId pageId) {
    // The page must be present in the cache or the map.
    Page p = cache.getPageObject(pageId);    
    return p.getLength();
  }

  /**
   * Reads the contents of the specified page into the specified buffer.
   *
   * @param  pageId    Id of page to read contents of.
   * @param  buf       buffer into which page contents are to be copied.
   * @param  offset    place in buffer where page contents should start.
   * @return           length of page read.
   */
  public int readPage(PageManager.PageId pageId, byte[] buf, int offset) {
    Page p = cache.getPageObject(pageId);
    // buf must hold getLength() bytes from offset, or arraycopy throws IndexOutOfBoundsException.
    System.arraycopy(p.getContents(),0,buf, offset, p.getLength());
    return p.getLength();
  }

  /**
   *  Overwrites the contents of an existing page and returns its id.
   */
  public PageManager.PageId writePage(PageManager.PageId pageId, byte[] bytes, int start, int len) {
    Page p = cache.getPageObject(pageId);
    // The page keeps its id while its contents and length are replaced by len bytes from start.
    p.overwrite(bytes,start, len);
    return p.getID();
  }

  // Pages are not deleted individually; they are released when this PageManager is closed.
  public void deletePage(PageManager.PageId pageId) {
  }

  /**
   * Closes this PageManager. Once closed, no calls should be made to this 
   * PageManager.
   */
  public void close() {
    // Release resources allocated by this PageManager
    if (this.isPinned == false) {
      // A pinned manager skips invalidation, so its pages remain in the cache after close.
      cache.invalidatePages();
    }
  }

  /**
   * PageId is used to identify pages within a given PageManager
   */
  class PageId implements PageManager.PageId {
    /**
     * Equality and hash use only this integer, so ids with the same number from different managers
     * are equal.
     */
    int id;
    /** 
     * Constructs a new PageId using the specified integer.
     *
     * @param  n         int to be used for this PageId's integer value.
     */
    PageId(int n) {
      id = n;
    }

    int getId(){ return this.id; }

    /**
     * Returns a String representation of this PageId.
     *
     * @return           string representation of this PageId.
     */
    public String toString() {
      return "ID" + id;
    }

    /**
     * Used to compare this PageId with another PageId.
     *
     * @param  page      Object to be compared to this PageId
     * @return           0 if PageIds are equal, else other int.
     */
    public int compareTo(Object page) {
      PageId pageId = (PageId)page;
      // Negative when this id is smaller, zero when equal.
      return id - pageId.id;
    }

    public boolean equals(Object obj){
      if (obj instanceof PageId){
        return ((PageId)obj).id == this.id;
      }
      return false;
    }

    public int hashCode(){
      return id;
    }
  }
}
