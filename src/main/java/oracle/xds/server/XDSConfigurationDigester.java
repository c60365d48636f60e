/*
 * Converts configuration XML to and from the JAXB-generated tree in the oracle.xds.config package.
 * Parsing runs a namespace-aware SAX parser with external entities turned off. Each validation
 * event is reported through XDSMessages, and errors stop the parse. digest wraps the result in an
 * XDSConfiguration or fails, and persist writes a tree back to a stream supplied by the caller.
 * JAXB failures in both directions are reported and then rethrown so callers see them.
 */
package oracle.xds.server;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.bind.ValidationEventLocator;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;

import oracle.xds.config.ObjectFactory;
import oracle.xds.config.XqsConfig;
import oracle.xds.resources.XDSMessages;

/**
 * Contains the XQuery Service Configuration digester from the
 * XML config to an XDSConfiguration.
 * 
 * Used by the function namespace resolvers to load the functions
 * defined in a configuration.
 */

public class XDSConfigurationDigester {
  private static final String XDS_CONFIG_JAXB_PKG = "oracle.xds.config"; 

  private static Logger logger = Logger.getLogger(XDSConfigurationDigester.class.getName(), 
                                                  "oracle.xds.resources.XDSMessageBundle");
  
  public static XqsConfig parse(InputStream config) throws Exception {

    XqsConfig xdsConfig = null;
    ValidationEventLogger veLogger = new ValidationEventLogger();
    
    try {
      // JAXB to convert config file to config structure
      // Use the XDSConfig object's class loader when getting the JAXBContext
      ClassLoader c = ObjectFactory.class.getClassLoader();
      // Loading ObjectFactory through its own class loader and passing that loader to JAXBContext
      // lets JAXB find the generated classes even when the thread's context loader cannot see
      // them.
      c.loadClass("oracle.xds.config.ObjectFactory");
      
      JAXBContext jaxbContext = JAXBContext.newInstance(XDS_CONFIG_JAXB_PKG, c); 
      Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
      // The handler logs every event and decides, by severity, whether unmarshalling goes on.
      unmarshaller.setEventHandler(veLogger);
      // Parse without resolving external entities
      SAXParserFactory spf = SAXParserFactory.newInstance();
      spf.setNamespaceAware(true);
      // If the parser does not support these features, it keeps working without them being set.
      try {
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (Exception ignore) {}
      xdsConfig = (XqsConfig) unmarshaller.unmarshal(
          new SAXSource(spf.newSAXParser().getXMLReader(), new InputSource(config)));      
      
    } catch (JAXBException ex) {
        // Only JAXB failures are reported here; other exceptions, such as a parser that cannot be
        // created, propagate without a message.
        XDSMessages.getInstance(null).warningErrorParsingConfig(ex.getMessage());
        throw ex;
    }
    
    return xdsConfig;
  }
  
  public static void persist (OutputStream os, XqsConfig xdsConfig) 
                                                            throws Exception {
    try {
      
      ClassLoader c = ObjectFactory.class.getClassLoader();

      c.loadClass("oracle.xds.config.ObjectFactory");
      
      JAXBContext jaxbContext = JAXBContext.newInstance(XDS_CONFIG_JAXB_PKG, c); 
      Marshaller marshaller = jaxbContext.createMarshaller();
      // The stream is not closed here; the caller owns it.
      marshaller.marshal(xdsConfig, os);
      
    } catch (JAXBException ex) {
        XDSMessages.getInstance(null).warningErrorPersistingConfig(ex.getMessage());
        throw ex;
    }
  }

  public static XDSConfiguration digest(InputStream config) throws Exception {
    XDSConfiguration configuration = null;
    XqsConfig xdsConfig = parse(config);

    // A null tree is reported with the text "NULL" and turned into an Exception with no message,
    // so callers never receive a null configuration.
    if (xdsConfig != null) {
      configuration = new XDSConfiguration(xdsConfig);
    } else {
      XDSMessages.getInstance(null).warningErrorParsingConfig("NULL");
      throw new Exception();
    }

    return configuration;
  }
 
   private static class ValidationEventLogger  implements ValidationEventHandler {
    /**
     * These values match the severity constants of javax.xml.bind.ValidationEvent, which the
     * switch and the return value below rely on.
     */
    static final int WARNING = 0;
    static final int ERROR = 1;
    static final int FATAL_ERROR = 2;

    public boolean handleEvent( final ValidationEvent ve ) {
      // Builds text such as "Error <message> Error Line: 3 Error Column: 7", adding node and
      // object details when the locator has them.
      String message = "";
      if( !(ve == null) ) {
        message += getSeverityString( ve );
        message += (" "+ve.getMessage());
        ValidationEventLocator locator = ve.getLocator();
        
        if( !(locator == null) ) {
          message += (" Error Line: " + locator.getLineNumber()
            + " Error Column: " + locator.getColumnNumber());
          if( !(locator.getNode() == null) )
            message += (" Error Node Name: "+locator.getNode().getNodeName());
          if( !(locator.getObject() == null) )
            message += (" Error Object Class: "+locator.getObject().getClass().getName());
        }

        XDSMessages.getInstance(null).warningErrorParsingConfig(message);
        if( !(ve.getLinkedException() == null) ) {
          logger.log(Level.FINE, "Exception from JAXB while parsing xqs-config.xml", ve.getLinkedException());
        }
      }
      // Returning false for ERROR or FATAL_ERROR makes JAXB abort the unmarshal and throw, while
      // warnings let parsing continue.
      return !((ve.getSeverity() == FATAL_ERROR) || (ve.getSeverity() == ERROR));
    }

    private String getSeverityString( final ValidationEvent ve ) {
      final int sev = ve.getSeverity();
      switch( sev ) {
        case WARNING:
          return "Warning";
        case ERROR:
          return "Error";
        case FATAL_ERROR:
          return "Fatal Error";
        default:
          // Labels any severity outside the three known values.
          return "Unknown Severity: "+sev;
      }
    }
  } 
  
}
