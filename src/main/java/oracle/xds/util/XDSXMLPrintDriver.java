package oracle.xds.util;

import java.io.OutputStream;

import oracle.xml.parser.v2.XMLPrintDriver;

/**
 * Print driver used by the command line tools to write an edited
 * configuration document back to its file, as UTF-8 XML.
 */
public class XDSXMLPrintDriver extends XMLPrintDriver {

  public XDSXMLPrintDriver(OutputStream out) {
    super(out);
  }
}
