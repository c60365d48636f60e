/*
 * Tests the configuration digester against the config/xqs-config.xml test resource. digest turns
 * the configured sources into function objects, grouped into lists by namespace, and also yields a
 * proxy map. parse and persist round-trip the JAXB-bound XqsConfig tree. Malformed XML is rejected
 * with JAXBException. Each test opens the resource anew through resources(), so no test sees
 * another's edits.
 */
package oracle.xds.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBException;

import oracle.xds.config.PartType;
import oracle.xds.config.ProxyInfoType;
import oracle.xds.config.XdsViewSourceType;
import oracle.xds.config.XqsConfig;
import oracle.xds.function.XDSFunction;
import oracle.xds.function.cache.CacheFunction;
import oracle.xds.function.document.DocumentFunction;
import oracle.xds.function.wsdl.WSDLFunction;
import oracle.xds.function.xdsview.SQLFunction;
import oracle.xds.function.xdsview.XDSViewFunction;

import org.junit.jupiter.api.Test;

class XDSConfigurationDigesterTest {

  private static final String EX = "http://example.com/xqs";
  private static final String OTHER = "http://example.com/other";

  /** Reads config/xqs-config.xml as the application's xqs-config.xml. */
  private static DefaultResourceManager resources() {
    // The URL ends with a slash, so URLClassLoader searches it as a directory root. The null
    // parent keeps lookups off the test class path, so only files under config/ are seen as the
    // application's.
    URL dir = XDSConfigurationDigesterTest.class.getResource("/config/");
    return new DefaultResourceManager(new URLClassLoader(new URL[] { dir }, null));
  }

  /**
   * assertSame demands the exact runtime class, not a subclass. The name, namespace and arity are
   * then read through XDSFunction, so f must implement it or the cast throws ClassCastException.
   */
  private static void assertFunction(Object f, Class<?> type, String name, String ns, int arity) {
    assertSame(type, f.getClass());
    assertEquals(name, ((XDSFunction) f).getFunctionName());
    assertEquals(ns, ((XDSFunction) f).getNamespace());
    assertEquals(arity, ((XDSFunction) f).getNumberArgs());
  }

  @Test
  void digestBuildsAFunctionForEachSourceAndTheProxyMap() throws Exception {
    XDSConfiguration conf = XDSConfigurationDigester.digest(resources().getConfigInputStream());

    // Every proxy value, the port included, comes back as a string.
    assertEquals(Map.of("proxyHost", "proxy.example.com", "proxyPort", "3128",
                        "proxyCredentialKey", "proxyKey"), conf.getProxyInformation());

    Map libs = conf.getFunctionMap();
    // Only two namespaces occur in the resource, and each maps to a List of functions.
    assertEquals(Set.of(EX, OTHER), libs.keySet());
    List ex = (List) libs.get(EX);
    assertEquals(4, ex.size());
    assertFunction(ex.get(0), DocumentFunction.class, "doc", EX, 0);
    assertFunction(ex.get(1), XDSViewFunction.class, "view", EX, 2);
    assertFunction(ex.get(2), SQLFunction.class, "rows", EX, 0);
    // its WSDL can't be read: the function stays, unavailable and without a signature
    assertFunction(ex.get(3), WSDLFunction.class, "op", EX, -1);
    assertFalse(((WSDLFunction) ex.get(3)).isAvailable());
    List other = (List) libs.get(OTHER);
    assertEquals(1, other.size());
    // no documentURL: a parameterized document function, wrapped for the cache
    assertFunction(other.get(0), CacheFunction.class, "anyDoc", OTHER, 1);
  }

  @Test
  void persistedConfigurationParsesBack() throws Exception {
    // parse yields the editable JAXB tree rather than functions, which is what persist takes back.
    XqsConfig config = XDSConfigurationDigester.parse(resources().getConfigInputStream());
    config.getProxyInformation().setProxyHost("other.example.com");
    // A cleared value must read back as null, not as an empty string.
    config.getProxyInformation().setProxyCredentialKey(null);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    XDSConfigurationDigester.persist(out, config);

    XqsConfig back = XDSConfigurationDigester.parse(new ByteArrayInputStream(out.toByteArray()));
    ProxyInfoType proxy = back.getProxyInformation();
    assertEquals("other.example.com", proxy.getProxyHost());
    // The port was not edited, so it must survive the round trip as it was.
    assertEquals("3128", proxy.getProxyPort());
    assertNull(proxy.getProxyCredentialKey());
    List sources = back.getXqsSources().getWsdlSourceOrXqsviewSourceOrDocumentSource();
    // Five sources match the five functions digest builds: four under EX and one under OTHER.
    assertEquals(5, sources.size());
    // Index 2 is a view source. Its first input part shows that a name, a numeric position and a
    // schema type (read through getValue) all survive persisting.
    PartType part = (PartType) ((XdsViewSourceType) sources.get(2)).getInputParameters().getPart().get(0);
    assertEquals("b", part.getName());
    assertEquals(2, part.getPosition().intValue());
    assertEquals("int", part.getSchemaType().getValue());
  }

  @Test
  void malformedConfigurationIsRejected() {
    // xqs-sources is never closed, so the XML is not well formed and parse must throw rather than
    // return a partial tree.
    byte[] bad = "<xqs-config><xqs-sources></xqs-config>".getBytes(StandardCharsets.UTF_8);
    assertThrows(JAXBException.class,
                 () -> XDSConfigurationDigester.parse(new ByteArrayInputStream(bad)));
  }
}
