package oracle.xqs.util;

import java.io.IOException;
import java.io.StringReader;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;

import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;

/**
 * Conversions between items, nodes and strings used by the service
 */
public class XQSUtil
{
  /**
   * @return true if the item is an xs:string, false for no item
   */
  public static boolean isString(OXMLItem item)
  {
    return item != null && item.matchesType(OXMLSequenceType.TSTRING);
  }

  /**
   * Parse an XML string
   *
   * @return the document element of the parsed string
   */
  public static XMLElement getXMLElementFromString(String xml)
    throws SAXException, IOException
  {
    DOMParser parser = new DOMParser();
    parser.parse(new StringReader(xml));
    return (XMLElement)parser.getDocument().getDocumentElement();
  }

  /**
   * @return the serialized node of a node item, the lexical value of an atomic one
   */
  public static String xmlItemToString(OXMLItem item)
  {
    if (item.getItemType().isNode())
      return xmlNodeToString(item.getNode());
    return item.getLexicalValue();
  }

  /**
   * @return the node serialized as XML, without XML declaration
   */
  public static String xmlNodeToString(XMLNode node)
  {
    DOMImplementationLS impl = (DOMImplementationLS)node.getDocument().getImplementation();
    LSSerializer serializer = impl.createLSSerializer();
    serializer.getDomConfig().setParameter("xml-declaration", Boolean.FALSE);
    return serializer.writeToString(node);
  }
}
