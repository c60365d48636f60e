// Stand-in for the Oracle XDK JAXB runtime's JAXBContext factory (named in
// oracle/xds/config/jaxb.properties), written here from its callers.
package oracle.xml.jaxb;

import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.MarshalException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.UnmarshallerHandler;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.bind.Validator;
import javax.xml.bind.helpers.AbstractMarshallerImpl;
import javax.xml.bind.helpers.AbstractUnmarshallerImpl;
import javax.xml.bind.helpers.ValidationEventImpl;
import javax.xml.bind.helpers.ValidationEventLocatorImpl;
import javax.xml.transform.Result;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * JAXB context over the generated *Impl classes of a package. Unmarshalling parses into an
 * XMLDocument and builds the root element's class, named after the element in the package's
 * generated style (xqs-config: XqsConfigImpl), over it; marshalling writes the DOM back.
 */
public class JaxbContextFactory extends JAXBContext
{
  private final String pkg;
  private final ClassLoader loader;

  private JaxbContextFactory(String pkg, ClassLoader loader)
  {
    this.pkg = pkg;
    this.loader = loader;
  }

  /** Called by JAXBContext.newInstance through jaxb.properties. */
  public static JAXBContext createContext(String contextPath, ClassLoader loader, Map properties)
  {
    // The properties map is ignored here; the context keeps only the package name and the class
    // loader.
    return new JaxbContextFactory(contextPath, loader);
  }

  public Unmarshaller createUnmarshaller()
  {
    return new AbstractUnmarshallerImpl()
    {
      protected Object unmarshal(XMLReader reader, InputSource source) throws JAXBException
      {
        XMLDocument doc = new XMLDocument();
        reader.setErrorHandler(new Events(getEventHandler()));
        try
        {
          TransformerFactory.newDefaultInstance().newTransformer()
              .transform(new SAXSource(reader, source), new DOMResult(doc));
        }
        catch (TransformerException e)
        {
          Throwable cause = (e.getException() != null) ? e.getException() : e;
          throw new UnmarshalException(cause.getMessage(), cause);
        }
        return unmarshal(doc);
      }

      public Object unmarshal(Node n) throws JAXBException
      {
        XMLElement root = (XMLElement) ((n.getNodeType() == Node.DOCUMENT_NODE)
            ? ((XMLDocument) n).getDocumentElement() : n);
        StringBuilder name = new StringBuilder(pkg).append('.');
        for (String part : root.getLocalName().split("-"))
          name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        try
        {
          return Class.forName(name.append("Impl").toString(), true, loader)
              .getConstructor(XMLElement.class).newInstance(root);
        }
        catch (ReflectiveOperationException e)
        {
          throw new UnmarshalException("unexpected element " + root.getNodeName(), e);
        }
      }

      public UnmarshallerHandler getUnmarshallerHandler()
      {
        // This stub throws instead of returning a SAX handler, which JAXB's Unmarshaller contract
        // has this method give.
        throw new UnsupportedOperationException();
      }
    };
  }

  public Marshaller createMarshaller()
  {
    return new AbstractMarshallerImpl()
    {
      public void marshal(Object obj, Result result) throws JAXBException
      {
        try
        {
          // Marshaller properties such as formatted output or encoding are not applied here,
          // because the default transformer writes the DOM with its own output settings; JAXB
          // marshallers honour them.
          TransformerFactory.newDefaultInstance().newTransformer()
              .transform(new DOMSource(((JaxbNode) obj).getNode()), result);
        }
        catch (TransformerException e)
        {
          throw new MarshalException(e);
        }
      }
    };
  }

  public Validator createValidator()
  {
    // This stub throws, where a JAXB 1.0 context returns a Validator.
    throw new UnsupportedOperationException();
  }

  /** Hands the parser's warnings and errors to the event handler; stops when it says so. */
  private static class Events implements ErrorHandler
  {
    private final ValidationEventHandler handler;

    Events(ValidationEventHandler handler)
    {
      this.handler = handler;
    }

    private void report(int severity, SAXParseException e) throws SAXException
    {
      ValidationEvent ve = new ValidationEventImpl(severity, e.getMessage(),
          new ValidationEventLocatorImpl(e), e);
      if (!handler.handleEvent(ve) || severity == ValidationEvent.FATAL_ERROR)
        throw e;
    }

    public void warning(SAXParseException e) throws SAXException
    {
      report(ValidationEvent.WARNING, e);
    }

    public void error(SAXParseException e) throws SAXException
    {
      report(ValidationEvent.ERROR, e);
    }

    public void fatalError(SAXParseException e) throws SAXException
    {
      report(ValidationEvent.FATAL_ERROR, e);
    }
  }
}
