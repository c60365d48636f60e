/*
 * Updates server configuration XML files under <home>/j2ee/home/config from command-line options.
 * The constructor parses the arguments and requires a home directory. It then ensures
 * application.xml imports a shared library, and rewrites the root "port" attribute of
 * http-web-site.xml, jms.xml and rmi.xml only for ports that differ from their defaults. Each
 * update parses its file with JAXP, changes the DOM in memory and prints it back over the same
 * path. Any failure ends the process with status 1.
 */
package oracle.xds.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLPrintDriver;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class UpdateOC4JConfig{  

  private final static String APP_XML  = "application.xml";
  private final static String HTTP_WEB_SITE_XML = "http-web-site.xml";
  private final static String RMI_XML = "rmi.xml";
  private final static String JMS_XML = "jms.xml";
  
  // Config directory and command-line option names
  private final static String J2EE_CONFIG_DIR    = "j2ee"+File.separator+"home"+File.separator+"config";
  /**
   * Option names are matched case-insensitively by parseArgs, and each takes its value from the
   * argument that follows it.
   */
  private final static String HTTP_PORT = "-http.port";
  private final static String RMI_PORT = "-rmi.port";  
  private final static String JMS_PORT = "-jms.port";  
  private final static String ORACLE_HOME = "-oracle.home";

  /**
   * Ports are compared with these defaults as text, so "-http.port 8888" leaves http-web-site.xml
   * untouched, while "08888" differs and is written out.
   */
  private final static String DEFAULT_HTTP_PORT = "8888";
  private final static String DEFAULT_JMS_PORT = "9127";
  private final static String DEFAULT_RMI_PORT = "23791";
  
  /**
   * Set by addElementWithAttrib: true only when its last call created and appended a new element.
   */
  private boolean newElement = false;
  private String  httpPort   = DEFAULT_HTTP_PORT;
  private String  jmsPort   = DEFAULT_JMS_PORT;
  private String  rmiPort   = DEFAULT_RMI_PORT;
  private String  m_oracleHome = null;
  
  public UpdateOC4JConfig(String [] args)  
  {
  	try {
			parseArgs(args);
	    // A missing or empty home prints the usage and exits with status 1 before any file is
	    // read.
	    if(m_oracleHome == null || m_oracleHome.equalsIgnoreCase("")) {
	      System.out.println("Oracle Home not defined ! Exiting ...");
	      printHelp();
	      System.exit(1);
	    }
	    System.out.println("Oracle Home = " + m_oracleHome);
			// application.xml is always processed first; the port files follow in HTTP, JMS, RMI
			// order.
			updateApplicationXML();
			if(httpPort != null && !httpPort.equalsIgnoreCase("") && !httpPort.equalsIgnoreCase(DEFAULT_HTTP_PORT)) {
				updateHttpPort();
			}
			if(jmsPort != null && !jmsPort.equalsIgnoreCase("") && !jmsPort.equalsIgnoreCase(DEFAULT_JMS_PORT)) {
				updateJMSPort();
			}
			if(rmiPort != null && !rmiPort.equalsIgnoreCase("") && !rmiPort.equalsIgnoreCase(DEFAULT_RMI_PORT)) {
				updateRMIPort();
			}
		} catch (Exception e) {
			// Files already written earlier in the sequence keep their changes when a later step
			// fails.
			System.err.println("Update failed: " + e.getMessage());
			System.exit(1);
		}
  }
  
  private void updateApplicationXML() {
  	System.out.println("Updating  application.xml");
  	try {
	  	// With home "/opt/home" on Unix this is /opt/home/j2ee/home/config/application.xml.
	  	String filePath = m_oracleHome+File.separator+J2EE_CONFIG_DIR+File.separator+APP_XML;
	  	XMLDocument doc;
	  	try (InputStream is = new FileInputStream(filePath)) { doc = parseConfigFile(is); }
	  	XMLElement rootElm = (XMLElement)doc.getDocumentElement();
	  	String xPath = null, tagName = "imported-shared-libraries"; 
	  	// append elements
	  	xPath = tagName;
	  	// The path is relative to the root element. Without an imported-shared-libraries child the
	  	// method returns before writeBack, so the file is left as it was.
	  	XMLElement sharedLibElem=(XMLElement)rootElm.selectSingleNode(xPath);
	  	if (sharedLibElem!=null) {
		  	// Appends the import only when no matching element exists anywhere in the document, so
		  	// repeated runs do not add duplicates. The file is still written back either way.
		  	sharedLibElem=(XMLElement)addElementWithAttrib(doc, sharedLibElem, "import-shared-library", "name", "oracle.cache", null);
	  	}else{
	  		return;
	  	}
	  	writeBack(doc, filePath);  
  	} catch (Exception e) {
  		throw new RuntimeException(e);
  	}
  } 
  
  private void updateHttpPort()
  {
  	System.out.println("Setting HTTP Port "+ httpPort);
    // Update the file
    try {
      String filePath = m_oracleHome+File.separator+J2EE_CONFIG_DIR+File.separator+HTTP_WEB_SITE_XML;
      XMLDocument doc;
      try (InputStream is = new FileInputStream(filePath)) { doc = parseConfigFile(is); }
      XMLElement rootElm = (XMLElement)doc.getDocumentElement();
      // If the root tag does not match, the document is written back unchanged apart from the
      // print driver's formatting.
      if (rootElm.getTagName().equalsIgnoreCase("web-site")) {
          rootElm.setAttribute("port",httpPort);
      }      
      writeBack(doc,filePath);
    } catch(Exception e) {
      throw new RuntimeException(e);
    }  
      
  }
  
  private void updateJMSPort()
  {
  	System.out.println("Setting JMS Port "+ jmsPort);
    // Update the file
    try {
      String filePath =m_oracleHome+File.separator+ J2EE_CONFIG_DIR+File.separator+JMS_XML;
      XMLDocument doc;
      try (InputStream is = new FileInputStream(filePath)) { doc = parseConfigFile(is); }
      XMLElement rootElm = (XMLElement)doc.getDocumentElement();
      if (rootElm.getTagName().equalsIgnoreCase("jms-server")) {
          rootElm.setAttribute("port",jmsPort);
      }      
      writeBack(doc,filePath);
    } catch(Exception e) {
      throw new RuntimeException(e);
    }  
      
      
  } 
  
  private void updateRMIPort()
  {
  	System.out.println("Setting RMI Port "+ rmiPort);    
    // Update the file
    try {
      String filePath = m_oracleHome+File.separator+J2EE_CONFIG_DIR+File.separator+RMI_XML;
      XMLDocument doc;
      try (InputStream is = new FileInputStream(filePath)) { doc = parseConfigFile(is); }
      XMLElement rootElm = (XMLElement)doc.getDocumentElement();
      if (rootElm.getTagName().equalsIgnoreCase("rmi-server")) {
          rootElm.setAttribute("port",rmiPort);
      } 
      writeBack(doc,filePath);
    } catch(Exception e) {
      throw new RuntimeException(e);
    }

  }  

private void writeBack(XMLDocument doc, String filePath) throws IOException {
	// FileOutputStream truncates the file before printing starts. Try-with-resources flushes the
	// buffer and closes the stream, even when printing throws.
	try (OutputStream out = new BufferedOutputStream(new FileOutputStream(filePath))) {
		XMLPrintDriver prtDrv = new XDSXMLPrintDriver(out);
		doc.print(prtDrv);
	}
}
  
  public XMLDocument parseConfigFile(InputStream in) throws ParserConfigurationException, SAXException,IOException { 
  	DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
  	docBuilderFactory.setIgnoringElementContentWhitespace(true);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		// The cast succeeds only when the JAXP factory in use returns the XMLDocument
		// implementation. Otherwise a ClassCastException reaches the caller's catch.
		XMLDocument doc=(XMLDocument)docBuilder.parse(in);
  	return doc;
  }  

 /**
  * Returns the first element matching tagName (and attribName=attribValue when a name is given),
  * or creates one and appends it as the last child of rootElm.
  */
 private Element addElementWithAttrib(
 		  XMLDocument doc, XMLElement rootElm, String tagName, String attribName, 
 		  String attribValue, Map attribMap
 		  ) 
   throws XSLException {
 	 XMLElement element = null;
    newElement = false;
 	 String xPath = null;
 	 
 	 if (attribName!=null) {
 		// For ("import-shared-library", "name", "oracle.cache") this gives
 		// //import-shared-library[@name='oracle.cache']. The leading // searches the whole
 		// document, not only under rootElm.
 		xPath = "//"+tagName+"[@"+attribName+"='"+attribValue+"']";
 	 }else {
 		xPath = tagName;
 	 }
 	 element = (XMLElement)rootElm.selectSingleNode(xPath);
 	 if (element == null ) {
 	  element=(XMLElement)doc.createElement(tagName);
 	  if (attribName!=null){
 		// A null value is stored as an empty attribute.
 		if(attribValue == null ) 
  			attribValue ="";
 		 element.setAttribute(attribName, attribValue);
 	  }
 	  // Map attributes are applied only to a newly created element; an existing match is returned
 	  // unchanged.
 	  if (attribMap!=null) {
 		  Iterator it = attribMap.entrySet().iterator();
 		  while(it.hasNext()){
 			  Map.Entry entry =(Map.Entry)it.next();
 			  element.setAttribute((String) entry.getKey(),(String) entry.getValue());
 		  }
 	  }
 	 newElement=true;
 	 rootElm.appendChild(element);
 	 }
 	return element;
  }   
   
  // Utility Methods
  
  private static void printHelp()  {
    	// Printed when there are no arguments, when the first one is "-help", or when the home
    	// option is missing.
    	String s = "Updates existing server.xml file in <ORACLE_HOME>/j2ee/home/config given the ORACLE_HOME.\n";
    	s = s + "Usage:\n";
    	s = s + "java oracle.xds.util.UpdateOC4JConfig [-http.port <port #>] [-jms.port <port #>] [-rmi.port <port #>] -oracle.home <ORACLE_HOME>\n";

    	s = s + HTTP_PORT + " <port number>  := (Optional) Port number To Update of HTTP Port number\n";
    	s = s + JMS_PORT + " <port number>  := (Optional) Port number To Update of JMS Port number\n";
    	s = s + RMI_PORT + " <port number>  := (Optional) Port number To Update of RMI Port number\n";
    	s = s + ORACLE_HOME + " <ORACLE_HOME> := Location of Oracle home where XDS/OC4J is installed\n";
               
    	s = s + "\n";
    	System.out.println(s);
  }
  private void parseArgs(String []args) {
    // The value after an option is not skipped by the loop, so it is compared against the option
    // names on the next pass as well.
    for(int i=0; i < args.length; i++) {
    		// Http config
        if (args[i].equalsIgnoreCase(HTTP_PORT)) {
           try{
        		// Parsing only checks the value; the text itself is stored, so "0100" is kept as
        		// "0100" rather than "100". A non-numeric value prints an error and throws, and
        		// the constructor exits.
        		Integer.parseInt(args[i + 1]);
        	} catch ( NumberFormatException ex ) {
          	   System.err.println("HTTP Port value is not correct, Please enter an integer port value !");
          	   throw new RuntimeException(ex);
        	}
        	httpPort = args[i + 1];
        }  

        if (args[i].equalsIgnoreCase(JMS_PORT)) {
           try{
        		Integer.parseInt(args[i + 1]);
        	} catch ( NumberFormatException ex ) {
          	   System.err.println("JMS Port value is not correct, Please enter an integer port value !");
          	   throw new RuntimeException(ex);
        	}
        	jmsPort = args[i + 1];
        }  

        if (args[i].equalsIgnoreCase(RMI_PORT)) {
           try{
        		Integer.parseInt(args[i + 1]);
        	} catch ( NumberFormatException ex ) {
          	   System.err.println("RMI Port value is not correct, Please enter an integer port value !");
          	   throw new RuntimeException(ex);
        	}
        	rmiPort = args[i + 1];
        }  
        
        
        if (args[i].equalsIgnoreCase(ORACLE_HOME)) {
      	   // The home value is not checked here; the constructor rejects null or empty.
      	   m_oracleHome = args[i + 1];
        }
        
        
    }
  }
  /**
	 * Updates the OC4J configuration files under the given Oracle home.
	 * @param args
	 */
  public static void main(String[] args)  {

  	try {
  		// "-help" is recognised only as the first argument.
  		if(args.length < 1 || args[0].equals("-help")) {
  			printHelp();
  			return;
  		}
      new UpdateOC4JConfig(args);
  	} catch (Exception e) {
    }    
  }
}
