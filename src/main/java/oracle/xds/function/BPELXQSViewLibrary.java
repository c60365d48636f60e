/*
 * Resolves XQuery function calls in one namespace by having XDSViewFunction build a view function
 * from the namespace, name, argument count and root directory. A build failure raised as
 * XQSViewException makes the lookup return null, so the call counts as an unknown function.
 */
package oracle.xds.function;

import java.io.File;

import oracle.xds.function.xdsview.XDSViewFunction;
import oracle.xml.xqxp.functions.OXMLFunction;
import oracle.xml.xqxp.functions.OXMLFunctionLibrary;
import oracle.xqs.bpelclient.XQSViewException;

public class BPELXQSViewLibrary extends OXMLFunctionLibrary
{
  private String namespace = null ;
  private File root = null  ;
  
  public BPELXQSViewLibrary(String namespace, File root) 
  {
    this.namespace = namespace ;
    this.root = root  ;
  }

  public OXMLFunction getFunction(String funcName, int arglength)
  {
    try
    {   
      OXMLFunction function = 
          XDSViewFunction.createBPELXQSViewFunction(namespace, funcName, arglength, root) ;
      return function ;
    } 
    catch (XQSViewException xdsEx)
    {
      // the function is treated as unknown
    }
    return null ;
  }


  public String getNamespace()
  {
    return namespace;
  }

}
