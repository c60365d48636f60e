/*
 * Tests wsdl-source functions against a loopback HttpServer. The server serves a WSDL template
 * with the endpoint address filled in, and a SOAP endpoint that repeats text a given number of
 * times or faults when that number is negative. Setup starts the server, has the resolver create
 * the JNDI application context, and binds three functions: echo fails with a dynamic error,
 * echoQuietly returns an empty sequence on error, and echoLate has a WSDL that is refused until a
 * test sets a flag. The tests call these functions from queries and check the results, the error a
 * SOAP fault produces, and the late WSDL case.
 */
package oracle.xds.function.wsdl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ListIterator;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPFactory;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;

import oracle.xds.client.XQSError;
import oracle.xds.server.JNDIFunctionLoader;
import oracle.xds.server.JNDIFunctionNSResolver;
import oracle.xds.server.XDSConfiguration;
import oracle.xds.server.XDSConfigurationDigester;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;
import oracle.xml.xqxp.datamodel.XMLItem;
import oracle.xqs.client.XQSFacadeI;
import oracle.xqs.client.XQSFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * wsdl-source functions calling a SOAP endpoint on 127.0.0.1, from queries run through the facade.
 */
class WSDLFunctionTest
{
  private static final String NS = "urn:xqs-wsdl-test";
  private static HttpServer server;
  private static String wsdl;
  /**
   * volatile because the server's handler threads read this flag while the test thread sets it;
   * until it is set, /late.wsdl answers 404.
   */
  private static volatile boolean lateWSDLServed = false;
  /**
   * Counts refusals of /late.wsdl; the test only checks that the count is above zero.
   */
  private static volatile int lateWSDLRefused = 0;

  @BeforeAll
  static void start() throws Exception
  {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // create has already bound the port, so the base URL is known before the WSDL template is read
    // and rewritten.
    String base = "http://127.0.0.1:" + server.getAddress().getPort();
    // echo.wsdl is a resource beside this class; @ADDRESS@ becomes base plus /echo, so the service
    // points at the handler registered below.
    wsdl = new String(WSDLFunctionTest.class.getResourceAsStream("echo.wsdl").readAllBytes(),
                      StandardCharsets.UTF_8).replace("@ADDRESS@", base + "/echo");
    server.createContext("/echo.wsdl", ex -> reply(ex, 200, wsdl));
    // A refused request still gets the WSDL body, but with status 404.
    server.createContext("/late.wsdl", ex -> {
      if (!lateWSDLServed)
        lateWSDLRefused++;
      reply(ex, lateWSDLServed ? 200 : 404, wsdl);
    });
    server.createContext("/echo", WSDLFunctionTest::echo);
    server.start();

    // The functions are bound as the JNDI loader binds them, in the application context that the
    // facade's resolver makes.
    new JNDIFunctionNSResolver();
    // echo and echoQuietly share one WSDL and differ only in onError; echoLate points at the path
    // that refuses at first.
    String config = "<xqs-config><xqs-sources>"
      + source("echo", "dynamicError", base + "/echo.wsdl")
      + source("echoQuietly", "emptySequence", base + "/echo.wsdl")
      + source("echoLate", "dynamicError", base + "/late.wsdl")
      + "</xqs-sources></xqs-config>";
    XDSConfiguration conf =
      XDSConfigurationDigester.digest(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8)));
    // wsdlServedAfterTheFunctionWasBuilt requires that the late WSDL has already been refused at
    // least once by the end of this setup.
    JNDIFunctionLoader.addFunctionsToContext(conf.getFunctionMap(),
                                             (Context) new InitialContext().lookup("xds-application"));
  }

  /**
   * Builds one wsdl-source for operation echo of EchoService on EchoPort, both in namespace
   * urn:echo; onError is either dynamicError or emptySequence here.
   */
  private static String source(String name, String onError, String url)
  {
    return "<wsdl-source onError=\"" + onError + "\">"
      + "<function-name namespace=\"" + NS + "\">" + name + "</function-name>"
      + "<wsdlURL>" + url + "</wsdlURL><operation>echo</operation>"
      + "<service namespace=\"urn:echo\">EchoService</service>"
      + "<port namespace=\"urn:echo\">EchoPort</port></wsdl-source>";
  }

  @AfterAll
  static void stop()
  {
    server.stop(0);
  }

  /** The endpoint: echo(text, times) returns text repeated; a negative times is a SOAP fault. */
  private static void echo(HttpExchange ex) throws IOException
  {
    try
    {
      // Parses the request with the default SOAP message factory and takes the text and times
      // children of the echo element. A missing child or a non-integer times throws, and the catch
      // answers 400.
      SOAPMessage req = MessageFactory.newInstance().createMessage(null, ex.getRequestBody());
      SOAPElement op = (SOAPElement) req.getSOAPBody().getChildElements(new QName("urn:echo", "echo")).next();
      String text = ((SOAPElement) op.getChildElements(new QName("text")).next()).getValue();
      int times = Integer.parseInt(((SOAPElement) op.getChildElements(new QName("times")).next()).getValue());
      SOAPMessage resp = MessageFactory.newInstance().createMessage();
      // For example, times -1 gives a Client fault with the detail entry -1 and status 500, while
      // text ab with times 3 gives echoResponse/return ababab with status 200.
      if (times < 0)
      {
        // The fault code takes the envelope's own namespace, so it matches the SOAP version the
        // factory produced.
        SOAPFault f = resp.getSOAPBody().addFault(new QName(resp.getSOAPPart().getEnvelope().getNamespaceURI(),
                                                            "Client"), "times is negative");
        f.addDetail().addDetailEntry(new QName("urn:echo", "times")).addTextNode(Integer.toString(times));
      }
      else
        resp.getSOAPBody().addChildElement("echoResponse", "e", "urn:echo")
          .addChildElement("return").addTextNode(text.repeat(times));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      resp.writeTo(out);
      // The content type must be set before reply sends the headers.
      ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
      reply(ex, times < 0 ? 500 : 200, out.toString(StandardCharsets.UTF_8));
    }
    catch (Exception e)
    {
      reply(ex, 400, e.toString());
    }
  }

  private static void reply(HttpExchange ex, int status, String body) throws IOException
  {
    byte[] b = body.getBytes(StandardCharsets.UTF_8);
    ex.sendResponseHeaders(status, b.length);
    ex.getResponseBody().write(b);
    ex.close();
  }

  private static XQSFacadeI run(String call) throws Exception
  {
    XQSFacadeI facade = XQSFactory.getXQSFacade();
    facade.execute("declare namespace ws = \"" + NS + "\"; " + call, null);
    return facade;
  }

  @Test
  void rpcOperationFromAQuery() throws Exception
  {
    // One item is expected: ab repeated 3 times.
    XQSFacadeI facade = run("ws:echo(\"ab\", xs:int(3))");
    Vector items = facade.materializeResult();
    assertEquals(1, items.size());
    assertEquals("ababab", ((XMLItem) items.get(0)).getLexicalValue());
    facade.close();
    // the function's return type xs:string? is its own, not the shared xs:string
    assertEquals("xs:string", OXMLSequenceType.TSTRING.toString());
  }

  @Test
  void encodedInputTypedWithTheDefaultPrefix() throws Exception
  {
    String xsd = "http://www.w3.org/2001/XMLSchema";
    // The final argument true asks for an encoded element. The assertions require an xsi:type
    // written with the given prefix xsd, and that same prefix declared on the element for the
    // schema namespace.
    SOAPElement e = WSDLFunction.makeSOAPElement(SOAPFactory.newInstance(), "text", new QName(xsd, "string"),
                                                 "xsd", "ab", true);
    assertEquals("xsd:string", e.getAttributeValue(new QName(xsd + "-instance", "type")));
    assertEquals(xsd, e.getNamespaceURI("xsd"));
  }

  @Test
  void soapFaultReachesErrors() throws Exception
  {
    // echoQuietly uses emptySequence, so the fault yields no items and one error instead of a
    // failed query.
    XQSFacadeI facade = run("ws:echoQuietly(\"ab\", xs:int(-1))");
    assertTrue(facade.materializeResult().isEmpty());
    ListIterator errors = facade.getErrors();
    XQSError error = (XQSError) errors.next();
    assertFalse(errors.hasNext());
    assertEquals(3, error.getErrorType());
    assertEquals("XQS-00024", error.getErrorCode());
    // The message must carry both the fault string and the detail value.
    assertTrue(error.getErrorMessage().contains("times is negative"), error.getErrorMessage());
    assertTrue(error.getErrorMessage().contains("-1"), error.getErrorMessage()); // the fault's detail
    facade.close();
  }

  @Test
  void wsdlServedAfterTheFunctionWasBuilt() throws Exception
  {
    // The refusal happened during setup, so the function was built while its WSDL could not be
    // fetched.
    assertTrue(lateWSDLRefused > 0);
    // From here on /late.wsdl answers 200; the call succeeds only if the WSDL is fetched again.
    lateWSDLServed = true;
    XQSFacadeI facade = run("ws:echoLate(\"x\", xs:int(2))");
    // x repeated twice.
    assertEquals("xx", ((XMLItem) facade.getNextItem()).getLexicalValue());
    facade.close();
  }
}
