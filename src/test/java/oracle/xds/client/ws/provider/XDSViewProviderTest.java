package oracle.xds.client.ws.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletContext;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import oracle.webservices.provider.ProviderConfig;
import oracle.webservices.provider.ProviderException;
import oracle.xds.TestHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The provider as the container drives it: the application folder src/test/resources/provider/
 * holds its xqs-config.xml, views, WEB-INF/wsdl/xqsview-WS.wsdl and the request messages.
 */
class XDSViewProviderTest {

  private static final String NS = "http://example.com/xqs/provider";
  private static File app;
  private static XDSViewProvider provider;

  @BeforeAll
  static void deploy() throws Exception {
    // This comes first, so the provider is made with the application's class path already in
    // place.
    app = TestHost.useApplication("provider");
    // the container's ServletContext: its resources are the application folder's files
    ServletContext servlet = (ServletContext) Proxy.newProxyInstance(ServletContext.class.getClassLoader(),
        new Class<?>[] { ServletContext.class }, (p, m, a) -> m.getName().equals("getResourceAsStream")
            ? new FileInputStream(new File(app, (String) a[0])) : "provider-test");
    provider = new XDSViewProvider();
    provider.init(new ProviderConfig() {
      public Object getContainerContext() { return servlet; }
      public QName getWSDLService() { return new QName(NS, "XQSViewService"); }
      public QName getWSDLPort() { return new QName(NS, "XQSViewPort"); }
    });
  }

  /** Answers the request message of that file; returns the element the response body holds. */
  private static SOAPElement call(String request) throws Exception {
    SOAPMessage req;
    try (InputStream in = new FileInputStream(new File(app, "requests/" + request))) {
      req = MessageFactory.newInstance().createMessage(null, in);
    }
    SOAPMessage res = provider.processMessage(req, null);
    List<SOAPElement> body = children(res.getSOAPBody());
    // The response body must hold exactly one element, or the call fails here.
    assertEquals(1, body.size());
    return body.get(0);
  }

  private static List<SOAPElement> children(SOAPElement parent) {
    List<SOAPElement> ret = new ArrayList<>();
    // getChildElements also gives text nodes, such as the whitespace of an indented message. Only
    // the elements are kept.
    for (Iterator<?> it = parent.getChildElements(); it.hasNext();) {
      Object n = it.next();
      if (n instanceof SOAPElement)
        ret.add((SOAPElement) n);
    }
    return ret;
  }

  /** The single child element of that local name, in the view's namespace. */
  private static SOAPElement child(SOAPElement parent, String name) {
    List<SOAPElement> found = new ArrayList<>();
    for (SOAPElement e : children(parent))
      if (e.getLocalName().equals(name) && NS.equals(e.getNamespaceURI()))
        found.add(e);
    assertEquals(1, found.size(), name);
    return found.get(0);
  }

  @Test
  void viewWithAnIntegerAndAStringPart() throws Exception {
    SOAPElement response = call("greet.xml");
    assertEquals("greetResponse", response.getLocalName());
    SOAPElement ret = child(response, "return");
    List<SOAPElement> items = children(child(ret, "result"));
    assertEquals(3, items.size());
    // the node item as itself, the atomic ones in the item element the WSDL's schema names
    assertEquals("hello", items.get(0).getLocalName());
    assertEquals("Ann", items.get(0).getAttribute("to"));
    assertEquals("value", items.get(1).getLocalName());
    assertEquals("3", items.get(1).getValue());
    assertEquals("Ann!", items.get(2).getValue());
    // ret holds only its result element. An errors element would make two.
    assertEquals(1, children(ret).size(), "no errors element");
  }

  @Test
  void nodePartOfAnIndentedRequest() throws Exception {
    SOAPElement result = child(child(call("order.xml"), "return"), "result");
    assertEquals("2", children(result).get(0).getValue());
  }

  @Test
  void errorsOfTheViewsSourceAreAnswered() throws Exception {
    SOAPElement ret = child(call("lost.xml"), "return");
    // onError="errorMessage": the source's result is its xqserror element
    SOAPElement asResult = children(child(ret, "result")).get(0);
    assertEquals("xqserror", asResult.getLocalName());
    SOAPElement error = child(child(ret, "errors"), "xqserror");
    // functionName holds the function's QName as {namespace}local.
    assertEquals("{" + NS + "}lostDoc", error.getAttribute("functionName"));
    assertEquals("XQS-00058", error.getAttribute("code"));
    // the same attributes as the error element the client gets as a result item
    assertEquals(asResult.getAttribute("code"), error.getAttribute("code"));
    assertEquals(asResult.getAttribute("type"), error.getAttribute("type"));
    assertTrue(error.getValue().startsWith("XQS-00058"), error.getValue());
  }

  @Test
  void operationTheWSDLLacks() {
    // A failure inside processMessage reaches the caller as a ProviderException.
    ProviderException e = assertThrows(ProviderException.class, () -> call("nosuch.xml"));
    assertTrue(e.getMessage().contains("XQS-00135"), e.getMessage());
  }
}
