// Stand-in for OC4J's oracle.j2ee.ws.common.util.QNameAdapter, written here from its callers.
package oracle.j2ee.ws.common.util;

import javax.xml.soap.Name;

/** A SOAP name made of a local name alone, without namespace or prefix. */
public class QNameAdapter implements Name
{
  private final String localName;

  public QNameAdapter(String localName)
  {
    this.localName = localName;
  }

  public String getLocalName()
  {
    return localName;
  }

  public String getQualifiedName()
  {
    return localName;
  }

  public String getPrefix()
  {
    return "";
  }

  public String getURI()
  {
    return "";
  }
}
