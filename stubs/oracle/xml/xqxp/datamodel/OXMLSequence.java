// Stand-in for Oracle's XQuery engine sequence oracle.xml.xqxp.datamodel.OXMLSequence, written here
// from its callers: a cursor over items, filled by appendItem or pulled lazily from a query result.
package oracle.xml.xqxp.datamodel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class OXMLSequence implements Cloneable
{
  private final List<OXMLItem> items = new ArrayList<>();
  private Supplier<OXMLItem> source;
  private int pos = -1;

  public OXMLSequence()
  {
  }

  /** A sequence whose items are pulled from the source as they are read (null ends it). */
  public OXMLSequence(Supplier<OXMLItem> source)
  {
    this.source = source;
  }

  /** Moves to the next item; false past the last. */
  public boolean next()
  {
    pos++;
    return pos < items.size() || pull();
  }

  private boolean pull()
  {
    OXMLItem item = (source == null) ? null : source.get();
    if (item == null)
    {
      source = null;
      return false;
    }
    items.add(item);
    return true;
  }

  /** The item that next() moved to, null before the first or past the last. */
  public OXMLItem getItem()
  {
    return (pos >= 0 && pos < items.size()) ? items.get(pos) : null;
  }

  public OXMLItem getCurrentItem()
  {
    return getItem();
  }

  public void appendItem(OXMLItem item)
  {
    while (pull());
    items.add(item);
  }

  /** A copy holding all the items, positioned before the first. */
  public Object clone()
  {
    while (pull());
    OXMLSequence copy = new OXMLSequence();
    copy.items.addAll(items);
    return copy;
  }
}
