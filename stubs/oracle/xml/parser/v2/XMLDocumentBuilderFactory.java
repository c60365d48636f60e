// Stand-in for the Oracle XML parser's JAXP DocumentBuilderFactory (registered as the
// javax.xml.parsers.DocumentBuilderFactory service), written here from its callers.
package oracle.xml.parser.v2;

import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.jaxp.DocumentBuilderFactoryImpl;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Xerces's factory whose builders parse into, and create, XMLDocuments. */
public class XMLDocumentBuilderFactory extends DocumentBuilderFactoryImpl
{
  public XMLDocumentBuilderFactory()
  {
    setAttribute("http://apache.org/xml/properties/dom/document-class-name",
        XMLDocument.class.getName());
  }

  public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException
  {
    final DocumentBuilder b = super.newDocumentBuilder();
    return new DocumentBuilder()
    {
      public Document parse(InputSource is) throws SAXException, IOException
      {
        return b.parse(is);
      }

      public Document newDocument()
      {
        return new XMLDocument();
      }

      public boolean isNamespaceAware()
      {
        return b.isNamespaceAware();
      }

      public boolean isValidating()
      {
        return b.isValidating();
      }

      public void setEntityResolver(EntityResolver er)
      {
        b.setEntityResolver(er);
      }

      public void setErrorHandler(ErrorHandler eh)
      {
        b.setErrorHandler(eh);
      }

      public DOMImplementation getDOMImplementation()
      {
        return b.getDOMImplementation();
      }
    };
  }
}
