// Stand-in for Oracle's XQuery engine oracle.xquery.Configuration, written here from its callers:
// the settings a query is prepared with.
package oracle.xquery;

public class Configuration
{
  private boolean cloneDom;
  private String baseURI;
  private int xqueryOption;
  private Object externalObject;

  /** Recorded only: Saxon never changes the documents bound to a query, so none need cloning. */
  public void setCloneDom(boolean cloneDom)
  {
    this.cloneDom = cloneDom;
  }

  /** The static base URI of the query. */
  public void setBaseURI(String baseURI)
  {
    this.baseURI = baseURI;
  }

  /** Recorded only: Oracle's engine option flags have no Saxon counterpart. */
  public void setXQueryOption(int option)
  {
    this.xqueryOption = option;
  }

  /** The object external functions and PreparedXQuery.retrieveExternalObject start with. */
  public void attachExternalObject(Object externalObject)
  {
    this.externalObject = externalObject;
  }

  String getBaseURI()
  {
    return baseURI;
  }

  Object getExternalObject()
  {
    return externalObject;
  }
}
