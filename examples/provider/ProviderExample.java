import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;

import javax.servlet.ServletContext;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;

import oracle.webservices.provider.ProviderConfig;
import oracle.xds.client.ws.provider.XDSViewProvider;

/**
 * The web-service container's part for XDSViewProvider: this folder is the application, on the
 * class path with its xqs-config.xml, its views under APP-REPOSITORY/, its WEB-INF/wsdl/xqsview-WS.wsdl
 * and the naming settings (jndi.properties). It sets the provider up, hands it the request message
 * of the file given and prints the response. Run from the project's folder (see README).
 */
public class ProviderExample {
  private static final String NS = "http://example.com/orders";

  public static void main(String[] args) throws Exception {
    // the servlet context serves the application's files (from the class path) and its name
    ServletContext servlet = (ServletContext) Proxy.newProxyInstance(ServletContext.class.getClassLoader(),
        new Class<?>[] { ServletContext.class }, (proxy, method, a) -> switch (method.getName()) {
          case "getResourceAsStream" -> ClassLoader.getSystemResourceAsStream(((String) a[0]).substring(1));
          case "getServletContextName" -> "orders";
          default -> throw new UnsupportedOperationException(method.getName());
        });
    XDSViewProvider provider = new XDSViewProvider();
    provider.init(new ProviderConfig() {
      public Object getContainerContext() { return servlet; }
      public QName getWSDLService() { return new QName(NS, "OrdersService"); }
      public QName getWSDLPort() { return new QName(NS, "OrdersPort"); }
    });

    SOAPMessage request;
    try (InputStream in = new FileInputStream(args[0])) {
      request = MessageFactory.newInstance().createMessage(null, in);
    }
    provider.processMessage(request, null).writeTo(System.out);
    System.out.println();
    provider.destroy();
  }
}
