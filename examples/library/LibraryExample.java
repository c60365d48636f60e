import oracle.xml.xqxp.datamodel.OXMLItem;
import oracle.xqs.client.QueryParameterI;
import oracle.xqs.client.XQSFacadeI;
import oracle.xqs.client.XQSFactory;
import oracle.xqs.util.XQSUtil;

/**
 * The library from an application: this folder is on the class path, as an application's own
 * classes are, with its xqs-config.xml, its stored views under APP-REPOSITORY/ and the naming
 * settings (jndi.properties) the host gives it. Run from the project's folder (see README).
 */
public class LibraryExample {
  private static final String NS = "http://example.com/library";

  public static void main(String[] args) throws Exception {
    XQSFacadeI facade = XQSFactory.getXQSFacade();

    // an ad-hoc query calling the document source lib:catalog()
    facade.execute("declare namespace lib = \"" + NS + "\"; lib:catalog()//book[@year < 1970]/title", null);
    print(facade);

    // the stored view lib:byAuthor($author)
    QueryParameterI author = XQSFactory.getQueryParameter("author");
    author.setString("Ursula K. Le Guin");
    facade.executeView("byAuthor", NS, new QueryParameterI[] { author });
    print(facade);
    facade.close();
  }

  private static void print(XQSFacadeI facade) {
    for (Object item : facade.materializeResult())
      System.out.println(XQSUtil.xmlItemToString((OXMLItem) item));
  }
}
