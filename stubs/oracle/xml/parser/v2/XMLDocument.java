// Stand-in for Oracle XDK's oracle.xml.parser.v2.XMLDocument, written here from its callers.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.xerces.dom.AttrNSImpl;
import org.apache.xerces.dom.CDATASectionImpl;
import org.apache.xerces.dom.CommentImpl;
import org.apache.xerces.dom.DocumentFragmentImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ProcessingInstructionImpl;
import org.apache.xerces.dom.TextImpl;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Xerces's document, making every node an XMLNode. Xerces's parser builds into it when its
 * document-class-name property names this class, so parsed nodes are XMLNodes too.
 */
public class XMLDocument extends DocumentImpl implements XMLNode
{
  public XMLDocument()
  {
  }

  public Element createElement(String name)
  {
    return new XMLElement(this, name);
  }

  public Element createElementNS(String ns, String qname)
  {
    return new XMLElement(this, ns, qname);
  }

  public Element createElementNS(String ns, String qname, String localName)
  {
    return new XMLElement(this, ns, qname, localName);
  }

  /**
   * In this stub, attribute, text, comment, CDATA, processing instruction and fragment nodes are
   * nested package-private classes, whereas the XDK has public classes of these names in this
   * package.
   */
  public Attr createAttribute(String name)
  {
    return new XMLAttr(this, name);
  }

  public Attr createAttributeNS(String ns, String qname)
  {
    return new XMLAttr(this, ns, qname);
  }

  public Attr createAttributeNS(String ns, String qname, String localName)
  {
    return new XMLAttr(this, ns, qname, localName);
  }

  public Text createTextNode(String data)
  {
    return new XMLText(this, data);
  }

  public Comment createComment(String data)
  {
    return new XMLComment(this, data);
  }

  public CDATASection createCDATASection(String data)
  {
    return new XMLCDATA(this, data);
  }

  public ProcessingInstruction createProcessingInstruction(String target, String data)
  {
    return new XMLPI(this, target, data);
  }

  public DocumentFragment createDocumentFragment()
  {
    return new XMLDocumentFragment(this);
  }

  /** Writes the document through the print driver. */
  public void print(XMLPrintDriver driver) throws IOException
  {
    driver.printDocument(this);
  }

  public void print(OutputStream out) throws IOException
  {
    print(new XMLPrintDriver(out));
  }

  // the other node kinds
  static class XMLAttr extends AttrNSImpl implements XMLNode
  {
    XMLAttr(XMLDocument d, String name) { super(d, name); }
    XMLAttr(XMLDocument d, String ns, String qname) { super(d, ns, qname); }
    XMLAttr(XMLDocument d, String ns, String qname, String local) { super(d, ns, qname, local); }
  }

  static class XMLText extends TextImpl implements XMLNode
  {
    XMLText(XMLDocument d, String data) { super(d, data); }
  }

  static class XMLComment extends CommentImpl implements XMLNode
  {
    XMLComment(XMLDocument d, String data) { super(d, data); }
  }

  static class XMLCDATA extends CDATASectionImpl implements XMLNode
  {
    XMLCDATA(XMLDocument d, String data) { super(d, data); }
  }

  static class XMLPI extends ProcessingInstructionImpl implements XMLNode
  {
    XMLPI(XMLDocument d, String target, String data) { super(d, target, data); }
  }

  static class XMLDocumentFragment extends DocumentFragmentImpl implements XMLNode
  {
    XMLDocumentFragment(XMLDocument d) { super(d); }
  }
}
