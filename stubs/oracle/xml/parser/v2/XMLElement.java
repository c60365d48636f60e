// Stand-in for Oracle XDK's oracle.xml.parser.v2.XMLElement, written here from its callers.
package oracle.xml.parser.v2;

import java.util.Hashtable;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.ElementNSImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XMLElement extends ElementNSImpl implements XMLNode
{
  /** An element without namespace processing (DOM level 1, no local name). */
  protected XMLElement(CoreDocumentImpl doc, String name)
  {
    super(doc, name);
  }

  protected XMLElement(CoreDocumentImpl doc, String ns, String qname)
  {
    super(doc, ns, qname);
  }

  protected XMLElement(CoreDocumentImpl doc, String ns, String qname, String localName)
  {
    super(doc, ns, qname, localName);
  }

  /** The first node the XPath expression selects from this element, or null. */
  public Node selectSingleNode(String xpath) throws XSLException
  {
    try
    {
      // No NamespaceContext is set, so a prefixed name fails here, whereas the XDK resolves
      // prefixes from this element's namespace declarations.
      return (Node) XPathFactory.newDefaultInstance().newXPath()
          .evaluate(xpath, this, XPathConstants.NODE);
    }
    catch (XPathExpressionException e)
    {
      throw new XSLException(e.getMessage(), e);
    }
  }

  /** The namespace declarations in scope here, prefix ("" for the default) to URI. */
  public Hashtable getAllNamespaceAttrs()
  {
    Hashtable decls = new Hashtable();
    for (Node n = this; n != null && n.getNodeType() == ELEMENT_NODE; n = n.getParentNode())
    {
      NamedNodeMap attrs = n.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++)
      {
        Attr a = (Attr) attrs.item(i);
        String name = a.getName();
        String prefix = name.equals("xmlns") ? ""
            : name.startsWith("xmlns:") ? name.substring(6) : null;
        if (prefix != null && !decls.containsKey(prefix))
          decls.put(prefix, a.getValue());
      }
    }
    return decls;
  }
}
