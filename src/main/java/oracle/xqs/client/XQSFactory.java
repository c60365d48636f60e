/*
 * Creates client implementations by reflection through the current thread's context class loader,
 * using the class names held in the constants. The no-argument methods call newInstance; the
 * others look up a constructor taking one or two Strings. Lookup failures are logged through
 * XDSMessages and rethrown as XQSException with message XQS-00086 for the facade or XQS-00087 for
 * query parameters.
 */
package oracle.xqs.client;

import java.lang.reflect.Constructor;

import oracle.xds.resources.XDSMesg;
import oracle.xds.resources.XDSMessages;

public final class  XQSFactory {

  /** default class names */
  private static final String facadeImplClass         = "oracle.xds.client.XQSFacade";
  private static final String queryParameterImplClass = "oracle.xds.client.QueryParameter"; 

  /**
   * @return XQSFacadeI
   * @throws XQSException
   * @throws IllegalAccessException
   * @throws InstantiationException
   */
  public  static XQSFacadeI getXQSFacade() throws XQSException, 
                                                 IllegalAccessException, 
                                                 InstantiationException {
    Class Facade;
    try {
       Facade = Thread.currentThread().getContextClassLoader().loadClass(facadeImplClass);
       // Only ClassNotFoundException is mapped; IllegalAccessException and InstantiationException
       // from newInstance reach the caller unchanged.
       return (XQSFacadeI)Facade.newInstance();     
    } catch (ClassNotFoundException e) {

      XDSMessages.getInstance(null).errorFactClassNotFound();
      String msg =  XDSMesg.getInstance().getMessage0("XQS-00086");
      throw new XQSException( msg );
    }
  }

  /**
   * @return QueryParameterI
   * @throws XQSException
   * @throws IllegalAccessException
   * @throws InstantiationException
   */
  public static QueryParameterI getQueryParameter() throws XQSException, 
                                                           IllegalAccessException, 
                                                           InstantiationException {
    Class QueryParameters;
    try {
       QueryParameters = Thread.currentThread().getContextClassLoader().loadClass(queryParameterImplClass);
       // Same pattern as getXQSFacade, with the query-parameter class and message XQS-00087.
       return (QueryParameterI)QueryParameters.newInstance();
    } catch (ClassNotFoundException e) {
      XDSMessages.getInstance(null).errorQPClassNotFound();
      String msg =  XDSMesg.getInstance().getMessage0("XQS-00087");
      throw new XQSException( msg );
    } 
  }
  /**
   * @param  localName
   * @return QueryParameterI
   * @throws XQSException
   * @see javax.xml.namespace.QName
   */
  public static QueryParameterI getQueryParameter( String localName ) throws XQSException {

    Class QueryParameters;
    // The array selects the public constructor taking exactly one String.
    Class[] paramz = new Class[1];
    {
      paramz[0] = String.class;
    }
    try {
      QueryParameters = 
      Thread.currentThread().getContextClassLoader().loadClass(queryParameterImplClass);
      Constructor<QueryParameterI> qpconstr = 
      QueryParameters.getConstructor(paramz);
      // The catch below takes every Exception, so a missing class, a missing constructor or a
      // throwing constructor all yield the same XQS-00087 message.
      return qpconstr.newInstance(localName);
     
    } 
    catch (Exception e) { 
      XDSMessages.getInstance(null).errorQPClassNotFound();
      String msg =  XDSMesg.getInstance().getMessage0("XQS-00087");
      throw new XQSException( msg );
    }
  }

    /**
     * @param nameSpace namespace URI
     * @param localName local name
     * @throws XQSException
     * @return QueryParameterI
     * @see javax.xml.namespace.QName
     */
  public static QueryParameterI getQueryParameter( String nameSpace, String localName ) throws XQSException {
    Class QueryParameters;
    // Two String parameters in order, namespace first and local name second, matching the
    // arguments passed to newInstance.
    Class[] paramz = new Class[2];
    {
      paramz[0] = String.class;
      paramz[1] = String.class;
    }
    try {
      QueryParameters = 
         Thread.currentThread().getContextClassLoader().loadClass(queryParameterImplClass);
      Constructor<QueryParameterI> qpconstr = 
      QueryParameters.getConstructor(paramz);
      return qpconstr.newInstance( nameSpace, localName );
    }
    catch (Exception e) { 
      XDSMessages.getInstance(null).errorQPClassNotFound();
      String msg =  XDSMesg.getInstance().getMessage0("XQS-00087");
      throw new XQSException( msg );
    }
  }
}
