// Stand-in for Oracle XDK's oracle.xml.jaxb.JaxbNode (base of the generated JAXB 1.0 *Impl
// classes), written here from its callers.
package oracle.xml.jaxb;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * A generated content object over its DOM element. The subclass's populateNodeArray records
 * each child element at the index of its name in getSchemaObject() (a single node, or a list
 * of nodes for a repeated element); the getters read through those slots and the setters
 * write the DOM, placing a new child in schema order.
 */
public abstract class JaxbNode
{
  private XMLElement node;
  private Object[] slots;

  protected JaxbNode()
  {
  }

  /** A new element of the given name in ownerDoc, not yet placed in the tree. */
  protected JaxbNode(String name, String namespace, XMLDocument ownerDoc)
  {
    bind((XMLElement) ownerDoc.createElementNS(uri(namespace), name));
  }

  protected JaxbNode(XMLElement node)
  {
    bind(node);
  }

  private void bind(XMLElement element)
  {
    node = element;
    slots = new Object[getSchemaObject().length];
    populateNodeArray(element);
  }

  private static String uri(String namespace)
  {
    return (namespace == null || namespace.length() == 0) ? null : namespace;
  }

  /** The DOM element this object stands over. */
  public XMLElement getNode()
  {
    return node;
  }

  public XMLDocument getOwnerDocument()
  {
    return (node == null) ? null : (XMLDocument) node.getOwnerDocument();
  }

  protected abstract Object[] getSchemaObject();

  /** Overridden by each generated class to record its children; the end of the chain. */
  public void populateNodeArray(XMLNode n)
  {
  }

  protected void setNodeArrayValue(int index, XMLNode n)
  {
    slots[index] = n;
  }

  protected void setNodeVectorValue(String name, String namespace, JaxbNode parent, int index,
                                    XMLNode n)
  {
    if (slots[index] == null)
      slots[index] = new ArrayList();
    ((List) slots[index]).add(n);
  }

  /** Builds the object for a child of a repeated element; overridden by the generated classes. */
  public Object createJaxbNode(XMLNode n)
  {
    return null;
  }

  protected Object createSimpleType(String className, String text)
  {
    try
    {
      return Class.forName(className).getConstructor(String.class).newInstance(text);
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalArgumentException(className, e);
    }
  }

  protected List getList(String name, String namespace, JaxbNode parent, int index)
  {
    List items = new ArrayList();
    if (slots[index] != null)
      for (Object n : (List) slots[index])
        items.add(parent.createJaxbNode((XMLNode) n));
    return items;
  }

  // attributes

  protected String getJaxbAttr(String name, String namespace)
  {
    Attr a = node.getAttributeNodeNS(uri(namespace), name);
    return (a == null) ? null : a.getValue();
  }

  protected void setJaxbAttr(String name, String namespace, String lexval)
  {
    if (lexval == null)
    {
      if (node.getAttributeNodeNS(uri(namespace), name) != null)
        node.removeAttributeNS(uri(namespace), name);
    }
    else
      node.setAttributeNS(uri(namespace), name, lexval);
  }

  // text content

  protected String getJaxbStringValue()
  {
    return node.getTextContent();
  }

  protected void setJaxbStringValue(String value)
  {
    node.setTextContent(value);
  }

  // child elements of simple type

  protected String getJaxbElement(String name, String namespace, int index)
  {
    Node n = (Node) slots[index];
    return (n == null) ? null : n.getTextContent();
  }

  protected void setJaxbElement(String name, String namespace, String lexval, int index)
  {
    if (lexval == null)
    {
      place(null, index);
      return;
    }
    Node n = (Node) slots[index];
    if (n == null)
      n = place(getOwnerDocument().createElementNS(uri(namespace), name), index);
    n.setTextContent(lexval);
  }

  // child elements of complex type

  /** The child at index as obj (rebound over the child's element), or null when absent. */
  protected Object getElement(String name, String namespace, JaxbNode obj, int index)
  {
    if (slots[index] == null)
      return null;
    obj.bind((XMLElement) slots[index]);
    return obj;
  }

  protected void setElement(String name, String namespace, JaxbNode value, int index)
  {
    if (value == null)
    {
      place(null, index);
      return;
    }
    Node n = value.node;
    if (n.getOwnerDocument() != getOwnerDocument())
      n = getOwnerDocument().adoptNode(n);
    n = getOwnerDocument().renameNode(n, uri(namespace), name);
    value.bind((XMLElement) place(n, index));
  }

  /** Puts n (null removes) at the slot index, replacing its node or before the next slot's. */
  private Node place(Node n, int index)
  {
    Node old = (Node) slots[index];
    if (old != null)
    {
      if (n == null)
        node.removeChild(old);
      else
        node.replaceChild(n, old);
    }
    else if (n != null)
    {
      Node next = null;
      for (int i = index + 1; i < slots.length && next == null; i++)
        next = (slots[i] instanceof List) ? (Node) ((List) slots[i]).get(0) : (Node) slots[i];
      node.insertBefore(n, next);
    }
    slots[index] = n;
    return n;
  }
}
