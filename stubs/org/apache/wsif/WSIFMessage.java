// Stand-in for Apache WSIF's org.apache.wsif.WSIFMessage, written here from its callers.
package org.apache.wsif;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.wsdl.Message;

/** The named parts of a WSDL message, in the order they were set. */
public class WSIFMessage
{
  /**
   * Apache WSIF defines WSIFMessage as an interface; this stub is a class that keeps the parts
   * itself.
   */
  private final Map parts = new LinkedHashMap();
  private final String name;
  private final Message definition;

  public WSIFMessage(String name, Message definition)
  {
    this.name = name;
    this.definition = definition;
  }

  public String getName()
  {
    return name;
  }

  /** The WSDL message these parts belong to, or null if there is none. */
  public Message getMessageDefinition()
  {
    return definition;
  }

  /** The part values. */
  public Iterator getParts()
  {
    return parts.values().iterator();
  }

  public Iterator getPartNames()
  {
    return parts.keySet().iterator();
  }

  public Object getObjectPart(String name)
  {
    return parts.get(name);
  }

  public void setObjectPart(String name, Object value)
  {
    parts.put(name, value);
  }

  public void setIntPart(String name, int value)
  {
    parts.put(name, Integer.valueOf(value));
  }

  public void setLongPart(String name, long value)
  {
    parts.put(name, Long.valueOf(value));
  }

  public void setDoublePart(String name, double value)
  {
    parts.put(name, Double.valueOf(value));
  }

  public void setFloatPart(String name, float value)
  {
    parts.put(name, Float.valueOf(value));
  }

  public void setBooleanPart(String name, boolean value)
  {
    parts.put(name, Boolean.valueOf(value));
  }
}
