package oracle.xds.function.xdsview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import javax.naming.InitialContext;

import oracle.xds.TestHost;
import oracle.xds.client.XQSError;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;
import oracle.xqs.client.XQSFacadeI;
import oracle.xqs.client.XQSFactory;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** SQL views (xqsview-source with a dataSource) over H2, called by queries through the facade. */
class SQLFunctionTest {

  @BeforeAll
  static void host() throws Exception {
    TestHost.useApplication("sql");
    // the host's part: the data source, bound in JNDI under the name the configuration gives
    JdbcDataSource ds = new JdbcDataSource();
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes. Without
    // it H2 drops the table when the try block ends, and the views find no rows.
    ds.setURL("jdbc:h2:mem:books;DB_CLOSE_DELAY=-1");
    try (Connection c = ds.getConnection(); Statement s = c.createStatement()) {
      s.execute("CREATE TABLE BOOK(ID INT, AUTHOR VARCHAR, TITLE VARCHAR, PUBLISHED INT, DOC CLOB)");
      // Row 4 has a NULL DOC, so docs('Woolf') yields only The Waves.
      s.execute("INSERT INTO BOOK VALUES (1, 'Austen', 'Emma', 1815, '<book><title>Emma</title></book>'),"
        + " (2, 'Austen', 'Persuasion', 1817, '<book><title>Persuasion</title></book>'),"
        + " (3, 'Eliot', 'Middlemarch', 1871, '<book><title>Middlemarch</title></book>'),"
        + " (4, 'Woolf', 'Orlando', 1928, NULL), (5, 'Woolf', 'The Waves', 1931, '<book><title>The Waves</title></book>')");
    }
    // This is bound once for the whole class, because binding the same name a second time throws
    // NameAlreadyBoundException.
    new InitialContext().bind("jdbc/books", ds);
  }

  private static Vector run(XQSFacadeI facade, String call) {
    facade.execute("declare namespace b = \"urn:xqs-sql-test\"; " + call, null);
    return facade.materializeResult();
  }

  /** The documents the call returns, each written as its element's name, attributes and children. */
  private static List<String> rows(String call) throws Exception {
    List<String> ret = new ArrayList<>();
    for (Object o : run(XQSFactory.getXQSFacade(), call)) {
      Node doc = ((OXMLItem) o).getNode();
      assertEquals(Node.DOCUMENT_NODE, doc.getNodeType());
      // The prefix is the document's child count, so "1:" shows that the document holds only its
      // root element.
      StringBuilder b = new StringBuilder(doc.getChildNodes().getLength() + ":");
      Element e = (Element) doc.getFirstChild();
      b.append(e.getTagName()).append(e.hasAttribute("id") ? "[" + e.getAttribute("id") + "]" : "");
      for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
        b.append(' ').append(c.getNodeName()).append('=').append(c.getTextContent());
      ret.add(b.toString());
    }
    return ret;
  }

  /** The codes and messages of the errors the sources report to a call (onError emptySequence). */
  private static String errors(String call) throws Exception {
    XQSFacadeI facade = XQSFactory.getXQSFacade();
    // With onError emptySequence a failing call yields no item, so its errors can be read only
    // from the facade.
    assertEquals(0, run(facade, call).size(), call);
    StringBuilder b = new StringBuilder();
    for (ListIterator it = facade.getErrors(); it.hasNext(); ) {
      XQSError e = (XQSError) it.next();
      b.append(e.getErrorCode()).append(' ').append(e.getErrorMessage()).append('\n');
    }
    return b.toString();
  }

  @Test
  void relationalRowsOneDocumentEach() throws Exception {
    // ROW[n] numbers the rows within the result, not the ID column: Persuasion has ID 2 but is
    // ROW[1] when it comes alone below. ID and AUTHOR are not among the children.
    assertEquals(List.of("1:ROW[1] TITLE=Emma PUBLISHED=1815", "1:ROW[2] TITLE=Persuasion PUBLISHED=1817"),
                 rows("b:books('Austen', 1800)"));
    // the prepared statement is bound again for the next call
    assertEquals(List.of("1:ROW[1] TITLE=Persuasion PUBLISHED=1817"), rows("b:books('Austen', 1816)"));
    assertEquals(List.of(), rows("b:books('Nobody', 0)"));
  }

  @Test
  void xmlTypeRowsParsedFromTheClob() throws Exception {
    assertEquals(List.of("1:book title=Emma", "1:book title=Persuasion"), rows("b:docs('Austen')"));
    // a row whose XMLType column is NULL gives no document
    assertEquals(List.of("1:book title=The Waves"), rows("b:docs('Woolf')"));
  }

  @Test
  void returnTypeLeavesTheSharedTypeAlone() throws Exception {
    // This runs first so that the check below sees ITEM_ONE after a view's item()* return type has
    // been handled.
    rows("b:books('Austen', 1800)"); // the view's return type is item()*, with no output element
    assertEquals("item()", OXMLSequenceType.ITEM_ONE.toString());
  }

  @Test
  void configurationErrorsReachTheCaller() throws Exception {
    assertTrue(errors("b:xqFile()").startsWith("XQS-00016 "), "xq");
    assertTrue(errors("b:csv()").startsWith("XQS-00075 "), "csv");
    assertTrue(errors("b:table()").startsWith("XQS-00079 "), "table");
  }

  @Test
  void unsupportedArgumentsAndMissingDataSource() throws Exception {
    assertTrue(errors("b:byNode(<author>Austen</author>)").startsWith("XQS-00076 "));
    assertTrue(errors("b:byDate(xs:dateTime('2020-01-02T03:04:05Z'))").startsWith("XQS-00077 "));
    String err = errors("b:noSource()");
    // the connection is got as the view is prepared, so XQS-00084 comes inside XQS-00018
    assertTrue(err.startsWith("XQS-00018 ")
               && err.contains("XQS-00084: Cannot get a connection from data source jdbc/missing"), err);
  }
}
