/*
 * Runs XQuery views from the src/test/resources/bpel root through XQSView. view() prepares a view
 * by path and sets its external variables in declaration order. run() executes the view, collects
 * each result item's string until getNextItem returns null, and then closes it. The tests cover
 * typed conversion of Java values, views that call other views, and the XQS-00154 and XQS-00043
 * errors.
 */
package oracle.xqs.bpelclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.net.URI;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.xqxp.datamodel.XMLItem;

import org.junit.jupiter.api.Test;

/** The BPEL host's part: views under a root folder, their external variables given Java values. */
class XQSViewTest {

  /**
   * The path is relative to the working directory, so the tests must run from the project root.
   */
  private static final File ROOT = new File("src/test/resources/bpel");

  private XQSView view(String path, Object... values) throws Exception {
    XQSView view = new XQSView(new XQSViewContext(ROOT));
    view.prepareView(path);
    Iterator decls = view.getExternalVariableDeclarations();
    // Values are matched to declarations by position alone. Passing more values than there are
    // declarations would run the iterator past its end.
    for (Object value : values)
      ((ExternalVarDecl) decls.next()).setValue(value);
    return view;
  }

  private static List<String> run(XQSView view) {
    view.executeView();
    List<String> out = new ArrayList<>();
    for (XMLItem item; (item = view.getNextItem()) != null; )
      out.add(item.getString());
    view.close();
    return out;
  }

  /** Each Java value is converted by the declared type, optional durations included. */
  @Test
  void setsTypedVariablesFromJavaValues() throws Exception {
    XMLDocument doc = new XMLDocument();
    XMLElement r = (XMLElement) doc.appendChild(doc.createElementNS(null, "r"));
    r.setAttribute("id", "ctx");
    r.appendChild(doc.createElementNS(null, "x")).setTextContent("node");
    // clear() zeroes every field, milliseconds included. In GMT, with month 0 for January, this
    // prints as 2020-01-02T03:04:05Z.
    GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    cal.clear();
    cal.set(2020, 0, 2, 3, 4, 5);
    // The values follow the order of the variables in typed. The long 5000000000 is beyond int
    // range on purpose.
    XQSView view = view("typed", "str", 'c', (short) 7, 5000000000L, new BigDecimal("1.5"), 2.5f, true,
                        URI.create("http://e/x"), cal, 14, 90.5, r);
    // The same element is also the context item. The final field, ctx, is its id attribute.
    view.setContextItem(r);
    // An int for a year-month duration counts months: 14 is P1Y2M. A double for a day-time
    // duration counts seconds: 90.5 is PT1M30.5S.
    assertEquals(List.of("str|c|7|5000000000|1.5|2.5|true|http://e/x|2020-01-02T03:04:05Z|P1Y2M|PT1M30.5S|node|ctx"),
                 run(view));
  }

  /** urn:oracle.bpel.xq calls a view under the root, another namespace one under root/namespace. */
  @Test
  void viewCallsOtherViews() throws Exception {
    assertEquals(List.of("Hello, World", "42"), run(view("caller.xq", "World")));
  }

  @Test
  void missingViewIsXQS00154() {
    // A bare name under the root and an absolute file URI must each give XQS-00154.
    for (String path : new String[] { "nosuch", new File(ROOT, "nosuch.xq").toURI().toString() })
      assertTrue(assertThrows(XQSViewException.class, () -> view(path)).getMessage().startsWith("XQS-00154"));
  }

  @Test
  void untypedValueFittingNoFloatIsXQS00043() throws Exception {
    // The view is named here without .xq. None of the values below has an exact float value: 0.1
    // as a decimal or a double, and 5000000001, which is odd and above 2^24.
    ExternalVarDecl who = (ExternalVarDecl) view("caller").getExternalVariableDeclarations().next();
    for (Object value : new Object[] { new BigDecimal("0.1"), 0.1, 5000000001L })
      assertTrue(assertThrows(XQSViewException.class, () -> who.setValue(value)).getMessage().startsWith("XQS-00043"));
  }
}
