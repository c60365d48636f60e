package oracle.xds.server;

import java.io.File;

import oracle.xds.function.BPELXQSViewLibrary;
import oracle.xds.function.XQSExternalObject;
import oracle.xml.xqxp.functions.OXMLFunctionContext;
import oracle.xml.xqxp.functions.OXMLFunctionLibrary;
import oracle.xml.xqxp.functions.OXMLFunctionNSResolver;

/**
 * Implements an OXMLFunctionNSResolver for BPEL views: a function of any
 * namespace is the view file of that name under the view root that the
 * query's XQSExternalObject carries.
 */
public class BPELXQSViewNSResolver implements OXMLFunctionNSResolver {

  public OXMLFunctionLibrary getLibrary(OXMLFunctionContext fnCtx, String ns) {
    File root = null;
    Object extObj = (fnCtx != null) ? fnCtx.retrieveExternalObject() : null;
    if (extObj instanceof XQSExternalObject)
      root = ((XQSExternalObject)extObj).getViewDirRoot();

    return new BPELXQSViewLibrary(ns, root);
  }
}
