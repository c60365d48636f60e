/*
 * Exercises the sources declared in the sources application's xqs-config.xml: document sources,
 * stored views with parameters, and the onError behaviours, each called through a fresh facade.
 * Queries declare the sources' namespace as prefix s. assertError checks that exactly one error is
 * left on the facade and that it came from the named function. Two tests set up evaluation
 * themselves. One resolves functions from a configuration string given to
 * MutableFunctionNSResolver, and the other runs a query with the naming factory property set to a
 * class that does not exist.
 */
package oracle.xds.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ListIterator;
import java.util.Vector;

import javax.naming.InitialContext;

import oracle.xds.TestHost;
import oracle.xds.client.AbstractFacade;
import oracle.xds.client.XQSError;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequence;
import oracle.xqs.client.QueryParameterI;
import oracle.xqs.client.XQSException;
import oracle.xqs.client.XQSFacadeI;
import oracle.xqs.client.XQSFactory;
import oracle.xquery.PreparedXQuery;
import oracle.xquery.XQueryContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Sources configured by the application's xqs-config.xml (src/test/resources/sources/), bound in
 * JNDI by JNDIFunctionNSResolver and called from queries and as stored views through the facade.
 */
class ConfiguredSourcesTest {

  private static final String NS = "http://example.com/xqs/sources";
  private static String booksURL;

  @BeforeAll
  static void application() throws Exception {
    // useApplication returns the application's directory. The file URI of its books.xml is passed
    // to s:anyDoc, and both results of documentSourceOfEachKind are expected to hold three book
    // elements.
    booksURL = new File(TestHost.useApplication("sources"), "books.xml").toURI().toString();
  }

  private static XQSFacadeI run(String query) throws Exception {
    XQSFacadeI facade = XQSFactory.getXQSFacade();
    facade.execute("declare namespace s = \"" + NS + "\"; " + query, null);
    return facade;
  }

  /** The one error the facade holds: its code and the QName of the function that raised it. */
  private static void assertError(XQSFacadeI facade, String code, String function) {
    // The code is compared with the error message as failure text, and the function's QName is
    // written as {namespace}local; a second error fails the check.
    ListIterator errors = facade.getErrors();
    assertTrue(errors.hasNext(), "no error");
    XQSError error = (XQSError) errors.next();
    assertEquals(code, error.getErrorCode(), error.getErrorMessage());
    assertEquals("{" + NS + "}" + function, error.getFunctionQName());
    assertFalse(errors.hasNext());
  }

  @Test
  void documentSourceOfEachKind() throws Exception {
    // s:books takes no argument and s:anyDoc takes the URL; each must give a document with three
    // book elements and leave no error.
    XQSFacadeI facade = run("s:books(), s:anyDoc(\"" + booksURL + "\")");
    Vector items = facade.materializeResult();
    assertEquals(2, items.size());
    for (Object item : items) {
      XMLDocument doc = (XMLDocument) ((OXMLItem) item).getNode();
      assertEquals(3, doc.getElementsByTagName("book").getLength());
    }
    assertFalse(facade.getErrors().hasNext());
  }

  @Test
  void storedViewWithTwoParameters() throws Exception {
    // Both parameter objects are reused for the second call, with m lowered from 5 to 1.
    QueryParameterI author = XQSFactory.getQueryParameter("a");
    author.setString("X");
    QueryParameterI max = XQSFactory.getQueryParameter("m");
    max.setInt(5);
    XQSFacadeI facade = XQSFactory.getXQSFacade();
    facade.executeView("titles", NS, new QueryParameterI[] { author, max });
    Vector items = facade.materializeResult();
    // Author X with a limit of 5 gives titles A and C; a limit of 1 leaves a single title.
    assertEquals(2, items.size());
    assertEquals("A", ((OXMLItem) items.get(0)).getString());
    assertEquals("C", ((OXMLItem) items.get(1)).getString());

    max.setInt(1);
    facade.executeView("titles", NS, new QueryParameterI[] { author, max });
    assertEquals(1, facade.materializeResult().size());

    // An empty namespace is refused by executeView itself with a thrown XQS-00050, not held as an
    // error.
    XQSException noNS = assertThrows(XQSException.class,
        () -> facade.executeView("titles", "", new QueryParameterI[] { author, max }));
    assertTrue(noNS.getMessage().startsWith("XQS-00050"), noNS.getMessage());
  }

  @Test
  void dynamicErrorFailsTheQuery() throws Exception {
    XQSFacadeI facade = run("s:lostFails()");
    // lostFails uses dynamicError: execute returns normally, and the failure is thrown as an
    // XQSException when the item is read.
    XQSException e = assertThrows(XQSException.class, facade::getNextItem);
    assertTrue(e.getMessage().contains("XQS-00058"), e.getMessage());

    // an empty argument leaves the parameterized document without a URL
    XQSFacadeI empty = run("s:anyDoc(())");
    // This call also fails only when its item is read.
    assertThrows(XQSException.class, empty::getNextItem);
  }

  @Test
  void emptySequenceGivesNoItem() throws Exception {
    // With emptySequence the missing document yields no items but still leaves XQS-00058, credited
    // to lostEmpty.
    XQSFacadeI facade = run("s:lostEmpty()");
    assertTrue(facade.materializeResult().isEmpty());
    assertError(facade, "XQS-00058", "lostEmpty");
  }

  @Test
  void errorMessageGivesAnElementOrAString() throws Exception {
    XQSFacadeI facade = run("s:lostMessage()");
    Vector items = facade.materializeResult();
    assertEquals(1, items.size());
    // The single item is an xqserror element whose text contains the code, and the same error is
    // also held on the facade.
    assertEquals("xqserror", ((OXMLItem) items.get(0)).getNode().getLocalName());
    assertTrue(((OXMLItem) items.get(0)).getString().contains("XQS-00058"));
    assertError(facade, "XQS-00058", "lostMessage");

    // a view returning xs:string whose query file is missing
    facade = run("s:noView()");
    items = facade.materializeResult();
    assertEquals(1, items.size());
    // A view typed xs:string gets the message as a string item, so the item has no node.
    assertNull(((OXMLItem) items.get(0)).getNode());
    assertTrue(((OXMLItem) items.get(0)).getString().startsWith("XQS-00019"));
    assertError(facade, "XQS-00019", "noView");
  }

  @Test
  void errorsOfTheSourcesAViewCallsReachTheCaller() throws Exception {
    XQSFacadeI facade = XQSFactory.getXQSFacade();
    // countLost takes no parameters; its count is 0 because lostEmpty gave no items, and
    // lostEmpty's error is passed up to the view's caller.
    facade.executeView("countLost", NS, new QueryParameterI[0]);
    assertEquals("0", ((OXMLItem) facade.getNextItem()).getString());
    assertError(facade, "XQS-00058", "lostEmpty");
  }

  @Test
  void mutableResolverUsesTheConfigurationGiven() throws Exception {
    // Made before the resolver is built, as a host would provide it.
    new InitialContext().createSubcontext("xds-global");   // the host's
    String config = "<xqs-config><xqs-sources><document-source>"
      + "<function-name namespace=\"urn:mutable\">books</function-name>"
      + "<documentURL>" + booksURL + "</documentURL></document-source></xqs-sources></xqs-config>";
    XQueryContext ctx = new XQueryContext();
    // The resolver is built from the configuration string alone, whose books function in
    // urn:mutable reads books.xml, so the count is 3.
    PreparedXQuery q = ctx.prepareXQuery("declare namespace m = \"urn:mutable\"; count(m:books()//book)",
        AbstractFacade.prepareCtxAndConfig(ctx, new MutableFunctionNSResolver(config), false, null, 4, null));
    OXMLSequence result = q.executeQuery(false);
    assertTrue(result.next());
    assertEquals(3, result.getItem().getInt());
  }

  @Test
  void viewWithoutParametersTakesANullArray() throws Exception {
    XQSFacadeI facade = XQSFactory.getXQSFacade();
    // A null array works here like the empty array used in
    // errorsOfTheSourcesAViewCallsReachTheCaller.
    facade.executeView("countLost", NS, null);
    assertEquals("0", ((OXMLItem) facade.getNextItem()).getString());
  }

  @Test
  void queryRunsWhenNamingCannotStart() throws Exception {
    // An unknown factory class keeps naming from starting, but a query that uses no sources must
    // still evaluate. The finally clears the property so that later tests in the same JVM get
    // naming back.
    System.setProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY, "no.such.ContextFactory");
    try {
      assertEquals("2", ((OXMLItem) run("1 + 1").getNextItem()).getString());
    } finally {
      System.clearProperty(javax.naming.Context.INITIAL_CONTEXT_FACTORY);
    }
  }
}
