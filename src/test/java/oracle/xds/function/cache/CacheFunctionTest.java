/*
 * Checks caching of configured sources. Setup binds three cached document sources and one cached
 * two-argument view under the application's JNDI context, and each test reads a source through a
 * fresh facade query. Between calls the documents are rewritten on disk. A stale value shows that
 * the cached copy was served, and a new value shows that the source was fetched again, after
 * invalidate or after the time to live. All tests share the bound functions and the temporary
 * directory, so each test that reads a document first writes that source's own file.
 */
package oracle.xds.function.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ListIterator;

import javax.naming.Context;
import javax.naming.InitialContext;

import oracle.xds.TestHost;
import oracle.xds.client.XQSError;
import oracle.xds.server.JNDIFunctionLoader;
import oracle.xds.server.JNDIFunctionNSResolver;
import oracle.xds.server.XDSConfiguration;
import oracle.xds.server.XDSConfigurationDigester;
import oracle.xml.xqxp.datamodel.XMLItem;
import oracle.xqs.client.XQSFacadeI;
import oracle.xqs.client.XQSFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Document sources with isCached="true": XDSConfiguration wraps them in a CacheFunction, which
 * the queries reach through JNDI. The documents are temporary files rewritten between calls.
 */
class CacheFunctionTest
{
  /**
   * Namespace of every configured function: the queries declare it as prefix c, and the JNDI name
   * built in keptUntilInvalidated contains it.
   */
  private static final String NS = "urn:xqs-cache-test";
  /**
   * Opens a schema-type element in the XML Schema namespace; callers append the local type name
   * and the closing tag, as the view's string and integer parameters do.
   */
  private static final String XS = "<schema-type namespace=\"http://www.w3.org/2001/XMLSchema\">";
  @TempDir
  static Path dir;

  @BeforeAll
  static void load() throws Exception
  {
    // The application's class path holds the view of the cached xqsview-source (APP-REPOSITORY/stock.xq).
    TestHost.useApplication("cache");
    // The facade's JNDI resolver is made first so that it sets up naming as usual.
    new JNDIFunctionNSResolver();
    // The three document sources differ only in cache properties: kept has 60 seconds, brief has 1
    // second and noTTL has none. The view's parameters are typed string and integer, to match
    // calls such as c:stock("R", 12).
    String config = "<xqs-config><xqs-sources>"
      + source("kept", "<cache-properties><timeToLive>60</timeToLive></cache-properties>")
      + source("brief", "<cache-properties><timeToLive>1</timeToLive></cache-properties>")
      + source("noTTL", "")
      + "<xqsview-source isCached=\"true\"><function-name namespace=\"" + NS + "\">stock</function-name>"
      + "<input-parameters><part position=\"1\" name=\"code\">" + XS + "string</schema-type></part>"
      + "<part position=\"2\" name=\"min\">" + XS + "integer</schema-type></part></input-parameters>"
      + "<cache-properties><timeToLive>60</timeToLive></cache-properties></xqsview-source>"
      + "</xqs-sources></xqs-config>";
    XDSConfiguration conf =
      XDSConfigurationDigester.digest(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8)));
    // Binds every function of the configuration under xds-application, the context the resolver
    // created above; the queries and the lookup in keptUntilInvalidated find the functions only
    // through this binding.
    JNDIFunctionLoader.addFunctionsToContext(conf.getFunctionMap(),
                                             (Context) new InitialContext().lookup("xds-application"));
  }

  /**
   * Builds one cached document-source whose URL is the file URI of name.xml in the temporary
   * directory. With onError emptySequence, a failure leaves an empty result plus an error on the
   * facade, which noTimeToLiveReported relies on.
   */
  private static String source(String name, String cacheProps)
  {
    return "<document-source isCached=\"true\" onError=\"emptySequence\">"
      + "<function-name namespace=\"" + NS + "\">" + name + "</function-name>"
      + "<documentURL>" + dir.resolve(name + ".xml").toUri() + "</documentURL>"
      + cacheProps + "</document-source>";
  }

  /**
   * Replaces the whole file with one v element, so string(c:name()/v) yields exactly value.
   */
  private static void write(String name, String value) throws Exception
  {
    Files.writeString(dir.resolve(name + ".xml"), "<v>" + value + "</v>");
  }

  /**
   * Returns the facade still open, so the caller can read both its item and its errors before
   * closing it.
   */
  private static XQSFacadeI run(String name) throws Exception
  {
    XQSFacadeI facade = XQSFactory.getXQSFacade();
    facade.execute("declare namespace c = \"" + NS + "\"; string(c:" + name + "()/v)", null);
    return facade;
  }

  /**
   * Reads only the first item's lexical value, then closes the facade.
   */
  private static String value(String name) throws Exception
  {
    XQSFacadeI facade = run(name);
    String v = ((XMLItem) facade.getNextItem()).getLexicalValue();
    facade.close();
    return v;
  }

  @Test
  void keptUntilInvalidated() throws Exception
  {
    write("kept", "1");
    assertEquals("1", value("kept"));
    write("kept", "2");
    // The file now holds 2, yet the entry with a 60-second time to live still answers 1.
    assertEquals("1", value("kept"));
    // A host reaches the function where the resolver finds it: xds-application|namespace|name#arity.
    ((CacheFunction) new InitialContext().lookup("xds-application|" + NS + "|kept#0")).invalidate();
    // After invalidate, the next call reads the file again and sees 2.
    assertEquals("2", value("kept"));
  }

  @Test
  void eachArgumentIsItsOwnPartOfTheKey() throws Exception
  {
    XQSFacadeI facade = XQSFactory.getXQSFacade();
    // The argument texts R with 12 and R1 with 2 run together to the same characters. Only a key
    // that keeps each argument separate stops the second call from getting the first call's cached
    // result.
    facade.execute("declare namespace c = \"" + NS + "\"; c:stock(\"R\", 12), c:stock(\"R1\", 2)", null);
    // The second item must reflect its own arguments, code R1 and min 2.
    assertEquals("R1/2", ((XMLItem) facade.materializeResult().get(1)).getLexicalValue());
  }

  @Test
  void keyIsTheSameOnceSerializedAndReadBack() throws Exception
  {
    // Each part of the key text is followed by a caret: xqs-test, the namespace, the function
    // name, the arity 2, then the arguments R and 12.
    CacheKeyDigest key = new CacheKeyDigest("xqs-test^" + NS + "^stock^2^R^12^");
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // Round-trips the key through Java serialization. Equality and an equal hash code after
    // readObject mean that a key which was serialized still matches the entry stored under the
    // original.
    new ObjectOutputStream(bytes).writeObject(key);
    Object copy = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    assertEquals(key, copy);
    assertEquals(key.hashCode(), copy.hashCode());
  }

  @Test
  void fetchedAgainPastTimeToLive() throws Exception
  {
    write("brief", "1");
    assertEquals("1", value("brief"));
    write("brief", "2");
    // Waits 1.1 seconds, just past brief's one-second time to live, so the entry has expired and
    // the next call reads the rewritten file.
    Thread.sleep(1100);
    assertEquals("2", value("brief"));
  }

  @Test
  void noTimeToLiveReported() throws Exception
  {
    write("noTTL", "1");
    // The file exists and holds 1, yet noTTL has no timeToLive.
    XQSFacadeI facade = run("noTTL");
    // string() of an empty sequence is the empty string, so the source gave no document.
    assertEquals("", ((XMLItem) facade.getNextItem()).getLexicalValue());
    ListIterator errors = facade.getErrors();
    XQSError error = (XQSError) errors.next();
    // Exactly one error is reported: XQS-00038, with a message that names the source.
    assertFalse(errors.hasNext());
    assertEquals("XQS-00038", error.getErrorCode());
    assertTrue(error.getErrorMessage().contains("noTTL"), error.getErrorMessage());
    facade.close();
  }
}
