// Stand-in for Oracle XDK's oracle.xml.parser.v2.XMLNode, written here from its callers.
package oracle.xml.parser.v2;

import org.w3c.dom.Node;

/** A node of the DOM stand-in: every node an XMLDocument makes or parses implements it. */
public interface XMLNode extends Node
{
  /** The document that owns this node (the document itself for a document). */
  default XMLDocument getDocument()
  {
    return (this instanceof XMLDocument) ? (XMLDocument) this : (XMLDocument) getOwnerDocument();
  }

  /** The text of this node and its descendants. */
  default String getText()
  {
    return getTextContent();
  }
}
