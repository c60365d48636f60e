package oracle.xqs.client;

import java.util.ListIterator;
import java.util.Vector;

import oracle.xml.xqxp.datamodel.XMLItem;

/**
 * The facade a client runs queries and stored views through
 */
public interface XQSFacadeI
{
  /**
   * Execute the query, binding the optional external parameters
   */
  public void execute(String query, QueryParameterI[] parameters);

  /**
   * Execute the stored view of the namespace with the parameters
   */
  public void executeView(String viewName, String namespace, QueryParameterI[] parameters);

  /**
   * @return the next item of the result, null after the last one
   */
  public XMLItem getNextItem();

  /**
   * @return the items of the result
   */
  public Vector materializeResult();

  /**
   * @return the errors (XQSErrorI) the data sources reported
   */
  public ListIterator getErrors();

  /**
   * Release the resources of the query
   */
  public void close();
}
