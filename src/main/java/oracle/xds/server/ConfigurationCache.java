package oracle.xds.server;

import java.util.HashMap;
import java.util.Map;

import oracle.xds.function.wsdl.WSDLParser;

/**
 * Parsed configuration documents shared by the XDS functions: one parsed
 * WSDL per URL. A WSDL that can't be read is not kept, so the next call
 * reads it again.
 */
public class ConfigurationCache {

  private static Map parsedWSDLs = new HashMap();

  public static synchronized WSDLParser getParsedWSDL(String url)
    throws Exception {
    WSDLParser parser = (WSDLParser)parsedWSDLs.get(url);
    if (parser == null) {
      parser = new WSDLParser(url);
      parsedWSDLs.put(url, parser);
    }
    return parser;
  }
}
