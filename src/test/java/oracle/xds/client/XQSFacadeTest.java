/*
 * Checks the client facade end to end. One test binds an external parameter of each type
 * QueryParameterI offers, runs a query that returns them all in declaration order, and compares
 * each item's type and lexical value with what was recorded. The other tests cover a null binding
 * and how failures surface: a missing result, static errors thrown by execute, and a dynamic error
 * thrown only when the result is read.
 */
package oracle.xds.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringJoiner;
import java.util.TimeZone;
import java.util.Vector;
import java.util.function.Consumer;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xml.xqxp.datamodel.OXMLSequenceType;
import oracle.xml.xqxp.functions.builtIns.FNUtil;
import oracle.xqs.client.QueryParameterI;
import oracle.xqs.client.XQSException;
import oracle.xqs.client.XQSFacadeI;
import oracle.xqs.client.XQSFactory;
import oracle.xquery.XQException;

import org.junit.jupiter.api.Test;

class XQSFacadeTest {

  /**
   * These three lists run in parallel: index i of each holds the parameter named "p"+i, its
   * expected type and its expected lexical value.
   */
  private final List<QueryParameterI> params = new ArrayList<>();
  private final List<OXMLSequenceType> types = new ArrayList<>();
  private final List<String> values = new ArrayList<>();

  /**
   * The parameter's name is taken from the list size before it is added, so names run p0, p1, …
   * and match the $p variables the query declares.
   */
  private void param(Consumer<QueryParameterI> set, OXMLSequenceType type, String value) {
    QueryParameterI p = XQSFactory.getQueryParameter("p" + params.size());
    set.accept(p);
    params.add(p);
    types.add(type);
    values.add(value);
  }

  /** Binds a parameter of each type QueryParameter offers; each comes back with its type. */
  @Test
  void executeReturnsEachParameterWithItsType() throws Exception {
    // Calendar months start at zero, so 5 is June. clear() zeroes the milliseconds, so the
    // expected value is 2021-06-07T08:09:10+02:00 with no fractional seconds.
    GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT+02:00"));
    cal.clear();
    cal.set(2021, 5, 7, 8, 9, 10);
    param(p -> p.setString("text"), OXMLSequenceType.TSTRING, "text");
    param(p -> p.setInt(7), FNUtil.TINT, "7");
    param(p -> p.setLong(5000000000L), FNUtil.TLONG, "5000000000");
    param(p -> p.setInteger(3), OXMLSequenceType.TINTEGER, "3");
    param(p -> p.setInteger(6000000000L), OXMLSequenceType.TINTEGER, "6000000000");
    param(p -> p.setInteger(new BigInteger("123456789012345678901234567890")), OXMLSequenceType.TINTEGER,
          "123456789012345678901234567890");
    param(p -> p.setDecimal(new BigDecimal("12.5")), OXMLSequenceType.TDECIMAL, "12.5");
    param(p -> p.setFloat(1.5f), OXMLSequenceType.TFLOAT, "1.5");
    param(p -> p.setDouble(2.25), OXMLSequenceType.TDOUBLE, "2.25");
    param(p -> p.setBoolean(true), OXMLSequenceType.TBOOLEAN, "true");
    param(p -> p.setAnyURI(URI.create("http://example.com/a")), OXMLSequenceType.TANYURI, "http://example.com/a");
    // The hex value is set in lower case but is expected back in upper case, "0A1B".
    param(p -> p.setHexBinary("0a1b"), OXMLSequenceType.THEXBINARY, "0A1B");
    param(p -> p.setBase64Binary("AQID"), OXMLSequenceType.TBASE64BINARY, "AQID");
    param(p -> p.setDateTime("2020-01-02T03:04:05Z"), OXMLSequenceType.TDATETIME, "2020-01-02T03:04:05Z");
    param(p -> p.setDateTime(cal, true), OXMLSequenceType.TDATETIME, "2021-06-07T08:09:10+02:00");
    param(p -> p.setDuration("P1Y2M3DT4H"), OXMLSequenceType.TDURATION, "P1Y2M3DT4H");
    // 90.5 seconds is read back as one minute and 30.5 seconds.
    param(p -> p.setDayTimeDuration(90.5), OXMLSequenceType.TDTDURATION, "PT1M30.5S");
    // 14 months is read back as 1 year and 2 months.
    param(p -> p.setYearMonthDuration(14), OXMLSequenceType.TYMDURATION, "P1Y2M");
    XMLDocument doc = new XMLDocument();
    XMLNode node = (XMLNode) doc.appendChild(doc.createElementNS(null, "a"));
    node.appendChild(doc.createTextNode("x"));
    // The node's lexical value is the string value of its text child, "x".
    param(p -> p.setNode(node), OXMLSequenceType.NODE_ONE, "x");

    // With three parameters, this builds three "declare variable $pN external;" lines and a body
    // of "($p0, $p1, $p2)".
    StringBuilder prolog = new StringBuilder();
    StringJoiner body = new StringJoiner(", ", "(", ")");
    for (int i = 0; i < params.size(); i++) {
      prolog.append("declare variable $p").append(i).append(" external;\n");
      body.add("$p" + i);
    }
    String query = prolog + body.toString();

    XQSFacadeI facade = XQSFactory.getXQSFacade();
    facade.execute(query, params.toArray(new QueryParameterI[0]));
    Vector items = facade.materializeResult();
    // One item per parameter, since none of the values is a sequence.
    assertEquals(params.size(), items.size());
    for (int i = 0; i < items.size(); i++) {
      OXMLItem item = (OXMLItem) items.get(i);
      assertTrue(item.matchesType(types.get(i)), "$p" + i + " came back as " + item.getItemType());
      assertEquals(values.get(i), item.getLexicalValue(), "$p" + i);
    }
    // The node parameter is last and must come back as the same instance that was bound.
    assertSame(node, ((OXMLItem) items.get(items.size() - 1)).getNode());
    // Index 1 is the setInt(7) parameter; index 9 below is the setBoolean(true) one.
    assertEquals(7, ((OXMLItem) items.get(1)).getInt());
    assertTrue(((OXMLItem) items.get(9)).getBoolean());
    facade.close();
  }

  @Test
  void nullParameterIsTheEmptySequence() throws Exception {
    QueryParameterI v = XQSFactory.getQueryParameter("v");
    // A null binding gives the empty sequence, so count($v) is 0.
    v.setIntNull();
    XQSFacadeI facade = XQSFactory.getXQSFacade();
    facade.execute("declare variable $v external; count($v)", new QueryParameterI[] { v });
    assertEquals(0, ((OXMLItem) facade.getNextItem()).getInt());

    // a value given after the null replaces it
    v.setInt(5);
    facade.execute("declare variable $v external; $v", new QueryParameterI[] { v });
    assertEquals(5, ((OXMLItem) facade.getNextItem()).getInt());
  }

  @Test
  void errors() throws Exception {
    XQSFacadeI facade = XQSFactory.getXQSFacade();
    // Reading an item before any query has run raises XQS-00088.
    XQSException noResult = assertThrows(XQSException.class, facade::getNextItem);
    assertTrue(noResult.getMessage().startsWith("XQS-00088"), noResult.getMessage());

    // Static errors, such as bad syntax or an unknown function, come out of execute as XQException
    // with the XQuery error code.
    XQException syntax = assertThrows(XQException.class, () -> facade.execute("1 +", null));
    assertTrue(syntax.getMessage().startsWith("XPST0003"), syntax.getMessage());

    XQException unknown = assertThrows(XQException.class,
        () -> facade.execute("declare namespace n = \"urn:nobody\"; n:f(1)", null));
    assertTrue(unknown.getMessage().startsWith("XPST0017"), unknown.getMessage());

    // a dynamic error arises as the result is read
    facade.execute("1 div 0", null);
    // The division is only evaluated when the item is read, so the error comes from getNextItem as
    // XQS-00023 wrapping FOAR0001.
    XQSException dynamic = assertThrows(XQSException.class, facade::getNextItem);
    assertTrue(dynamic.getMessage().startsWith("XQS-00023") && dynamic.getMessage().contains("FOAR0001"),
               dynamic.getMessage());
  }
}
