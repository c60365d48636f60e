/*
 * Drives http document sources through a loopback HttpServer that plays both proxy and site and
 * records every request line. The server first requires a fixed Basic Proxy-Authorization header,
 * then a fixed Basic Authorization header, and only then serves secret.xml or big.xml. Setup
 * copies the application's configuration and credential store into a temporary directory, with the
 * server's port filled in, and puts that directory on the thread's context class loader so the
 * facade finds both files. The tests check credential use, HTTPS without a key store, the 404 and
 * 401 replies, and that a large document's pages stay in the cache until the facade is closed.
 */
package oracle.xds.function.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ias.cache.CacheAccess;
import oracle.ias.cache.ObjectNotFoundException;
import oracle.xds.client.XQSError;
import oracle.xds.server.lazydom.JCachePageManager;
import oracle.xml.scalable.PageManager;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xqs.client.XQSFacadeI;
import oracle.xqs.client.XQSFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * http document sources of src/test/resources/http/: a server on 127.0.0.1, standing as the
 * configured proxy for the documents of docs.invalid, asks for the proxy's and the site's Basic
 * credentials, which come from the credential store (jps-credstore.txt there); a largeData
 * document is parsed through pages kept in the cache.
 */
class HTTPDocumentTest {
  private static final String NS = "urn:xqs-http-test";
  /**
   * Number of item elements in big.xml; the sum test expects ITEMS*(ITEMS+1)/2, which for 2000 is
   * 2001000.
   */
  private static final int ITEMS = 2000;
  /**
   * The server compares these headers as whole strings, so the stored credentials must encode to
   * exactly these values.
   */
  private static final String USER = basic("alice:open sesame");
  private static final String PROXY_USER = basic("pat:let me through");
  /**
   * Every request the server handled, as method plus URI. It is a copy-on-write list because
   * server threads add to it while the test thread reads and compares it.
   */
  private static final List<String> requests = new CopyOnWriteArrayList<>();
  private static HttpServer server;

  @BeforeAll
  static void start() throws Exception {
    StringBuilder big = new StringBuilder("<list>");
    for (int i = 1; i <= ITEMS; i++)
      big.append("<item>").append(i).append("</item>");
    Map<String, String> docs = Map.of("/secret.xml", "<secret>42</secret>", "/big.xml", big + "</list>");
    // Port 0 binds any free port on the loopback address; the port actually chosen is read back
    // when the configuration files are copied.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      // The request is recorded before any credential check, so refused requests are counted too;
      // a proxied request carries the absolute URL as its URI.
      requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
      String doc = docs.get(ex.getRequestURI().getPath());
      // The proxy header is checked first, so a request with neither header gets 407, and only one
      // with the right proxy header reaches the 401 check. This order yields the three requests
      // the first test expects.
      if (!PROXY_USER.equals(ex.getRequestHeaders().getFirst("Proxy-Authorization"))) {
        ex.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"gate\"");
        reply(ex, 407, "who goes there?");
      } else if (!USER.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
        ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"xqs\"");
        reply(ex, 401, "who?");
      } else
        reply(ex, doc == null ? 404 : 200, doc == null ? "no such document" : doc);
    });
    server.start();

    // the application's class path: the files of src/test/resources/http/ naming the proxy's port
    File app = new File(HTTPDocumentTest.class.getClassLoader().getResource("http").toURI());
    Path dir = Files.createTempDirectory("xqs-http");
    dir.toFile().deleteOnExit();
    // Each file is copied with @PROXY_PORT@ replaced by the bound port, which is known only once
    // the server exists.
    for (String name : new String[] { "xqs-config.xml", "jps-credstore.txt" }) {
      Files.writeString(dir.resolve(name), Files.readString(new File(app, name).toPath())
          .replace("@PROXY_PORT@", String.valueOf(server.getAddress().getPort())));
      dir.resolve(name).toFile().deleteOnExit();
    }
    // Queries run on this thread find the rewritten files through this loader, which has the test
    // class loader as its parent.
    Thread.currentThread().setContextClassLoader(
        new URLClassLoader(new URL[] { dir.toUri().toURL() }, HTTPDocumentTest.class.getClassLoader()));
  }

  /**
   * Builds an Authorization value: "Basic " followed by the UTF-8 bytes of user:password in
   * standard Base64.
   */
  private static String basic(String user) {
    return "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8));
  }

  @AfterAll
  static void stop() {
    // Delay 0 stops the server without waiting for exchanges in progress.
    server.stop(0);
  }

  /**
   * Sends the status with the exact body length, so the client reads a fixed-length body; none of
   * the bodies here is empty, and a length of 0 would mean chunked encoding. close ends the
   * exchange.
   */
  private static void reply(HttpExchange ex, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    ex.sendResponseHeaders(status, bytes.length);
    ex.getResponseBody().write(bytes);
    ex.close();
  }

  private static XQSFacadeI run(String query) throws Exception {
    XQSFacadeI facade = XQSFactory.getXQSFacade();
    facade.execute("declare namespace h = \"" + NS + "\"; " + query, null);
    return facade;
  }

  @Test
  void documentThroughTheProxyWithStoredCredentials() throws Exception {
    // All tests share the request list, so entries added by other tests are cleared first.
    requests.clear();
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Captures System.out so the printed text can be searched for the user name; the finally
    // restores it even when an assertion fails.
    System.setOut(new PrintStream(printed, true));
    try {
      XQSFacadeI facade = run("h:secret()/secret/string()");
      assertEquals("42", ((OXMLItem) facade.getNextItem()).getString());
      assertFalse(facade.getErrors().hasNext());
    } finally {
      System.setOut(out);
    }
    // challenged by the proxy, then by the site, then answered: each request went to the proxy
    assertEquals(Collections.nCopies(3, "GET http://docs.invalid/secret.xml"), requests);
    // the credentials found are not printed
    assertFalse(printed.toString().contains("alice"), printed.toString());
  }

  /**
   * An https reader still yields an SSL socket factory when no client key store is configured.
   */
  @Test
  void httpsWithoutAKeyStoreGoesWithoutAClientCertificate() throws Exception {
    // no javax.net.ssl.keyStore set here
    assertNotNull(new HTTPURLReader(new URL("https://docs.invalid/secret.xml"), new HashMap())
        .getSSLSocketFactory("reader"));
  }

  @Test
  void missingDocumentGivesAnEmptySequenceAndAnError() throws Exception {
    // Both credential checks pass here and the server answers 404, so the one error must mention
    // that status.
    XQSFacadeI facade = run("h:missing()");
    assertTrue(facade.materializeResult().isEmpty());
    ListIterator errors = facade.getErrors();
    XQSError error = (XQSError) errors.next();
    assertEquals("XQS-00058", error.getErrorCode());
    assertTrue(error.getErrorMessage().contains("404"), error.getErrorMessage());
    assertFalse(errors.hasNext());
  }

  @Test
  void refusedDocumentGivesAnErrorElementWithTheResponseMessage() throws Exception {
    // "... was: 401 & the responseMessage was: ..." within the element
    OXMLItem error = (OXMLItem) run("h:denied()").getNextItem();
    assertTrue(error.getString().contains("401 & "));
  }

  @Test
  void largeDocumentIsReadBackFromCachedPagesThatCloseReleases() throws Exception {
    // These two readings bound the time when the page region was made, since the region's name
    // ends in that time in milliseconds.
    long from = System.currentTimeMillis();
    XQSFacadeI facade = run("sum(h:big()/list/item/xs:integer(.))");
    // For 2000 items this is 2000*2001/2 = 2001000.
    assertEquals(String.valueOf(ITEMS * (ITEMS + 1) / 2), ((OXMLItem) facade.getNextItem()).getString());
    long to = System.currentTimeMillis();

    // CacheManager's region for the pages: {NS}big and the time it was made, in the application's region
    CacheAccess app = CacheAccess.getAccess("XDS_LAZYDOM").getSubRegion("xqs-test");
    CacheAccess pages = null;
    // Tries each millisecond from from to to. getSubRegion throws ObjectNotFoundException for a
    // name that does not exist, so the loop stops at the first name that does.
    for (long t = from; pages == null && t <= to; t++)
      try {
        pages = app.getSubRegion("{" + NS + "}big" + t);
      } catch (ObjectNotFoundException notThen) {
      }
    assertNotNull(pages, "no page region");
    // page ids number a manager's pages from 0 and are equal by number across managers
    PageManager probe = new JCachePageManager("probe");
    PageManager.PageId first = probe.nextPageId();
    PageManager.PageId second = probe.nextPageId();
    assertNotNull(pages.get(first));
    assertNotNull(pages.get(second));

    // Closing the facade releases the page region, so the first page id is no longer found.
    facade.close();
    // A final copy for the lambda, since pages is reassigned in the loop and cannot be captured.
    CacheAccess released = pages;
    assertThrows(ObjectNotFoundException.class, () -> released.get(first));
  }
}
