package oracle.xds.function.wsdl;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Operation;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFOperation;
import org.apache.wsif.WSIFService;
import org.xml.sax.InputSource;

/**
 * WSDLParser - a parsed WSDL document and the lookups the WSDL functions
 * make in it: services, ports, port types, operations and their WSIF
 * services.
 */
public class WSDLParser
{
  // The WSDL document.
  private Definition definition = null;

  // WSIF services already built, by service and port type.
  private Map wsifServices = new HashMap();

  /**
   * Reads the WSDL document at the URL.
   */
  public WSDLParser(String wsdlURL) throws WSDLException
  {
    definition = newReader().readWSDL(wsdlURL);
  }

  /**
   * Reads the WSDL document from the stream.
   */
  public WSDLParser(InputStream wsdlIS) throws WSDLException
  {
    definition = newReader().readWSDL(null, new InputSource(wsdlIS));
  }

  private static WSDLReader newReader() throws WSDLException
  {
    WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
    reader.setFeature("javax.wsdl.verbose", false);
    return reader;
  }

  public Definition getDefinition()
  {
    return definition;
  }

  /**
   * The first service of the document, or null if it has none.
   */
  public Service getDefaultWSDLService()
  {
    Iterator it = definition.getServices().values().iterator();
    return it.hasNext() ? (Service)it.next() : null;
  }

  /**
   * The service of that name; a name without namespace matches on its local part.
   */
  private Service getService(QName serviceName)
  {
    Service svc = definition.getService(serviceName);
    if (svc == null && serviceName.getNamespaceURI().length() == 0) {
      Iterator it = definition.getServices().values().iterator();
      while (svc == null && it.hasNext()) {
        Service s = (Service)it.next();
        if (s.getQName().getLocalPart().equals(serviceName.getLocalPart()))
          svc = s;
      }
    }
    return svc;
  }

  private Port getPort(QName portName, QName serviceName)
  {
    Service svc = getService(serviceName);
    return svc == null ? null : svc.getPort(portName.getLocalPart());
  }

  /**
   * The port type of the port's binding, or null if the service has no such port.
   */
  public QName findPortType(QName portName, QName serviceName)
  {
    Port port = getPort(portName, serviceName);
    if (port == null || port.getBinding() == null ||
        port.getBinding().getPortType() == null)
      return null;
    return port.getBinding().getPortType().getQName();
  }

  /**
   * The operation of the port type, or null if there is none.
   */
  public Operation getWSDLOperation(String name, QName portType)
  {
    PortType pt = definition.getPortType(portType);
    return pt == null ? null : pt.getOperation(name, null, null);
  }

  /**
   * The WSIF service for the service and port type, built once.
   */
  public synchronized WSIFService getWSIFService(QName serviceName, QName portType)
    throws WSIFException
  {
    String key = serviceName + " " + portType;
    WSIFService ret = (WSIFService)wsifServices.get(key);
    if (ret == null) {
      Service svc = getService(serviceName);
      if (svc == null)
        throw new WSIFException("No service " + serviceName + " in the WSDL");
      ret = new WSIFService(svc, portType);
      wsifServices.put(key, ret);
    }
    return ret;
  }

  /**
   * A new WSIF operation for the operation of the port.
   */
  public WSIFOperation getWSIFOperation(QName serviceName, QName portName,
                                        QName portType, String operationName)
    throws WSIFException
  {
    return getWSIFService(serviceName, portType).
      createOperation(portName.getLocalPart(), operationName);
  }

  /**
   * Whether the binding of the operation's input says use="encoded".
   */
  public boolean mustSOAPEncodeInput(QName portName, QName serviceName,
                                     String operationName, String inputName,
                                     String outputName) throws WSIFException
  {
    Port port = getPort(portName, serviceName);
    if (port == null)
      throw new WSIFException("No port " + portName + " in service " + serviceName);
    BindingOperation bop =
      port.getBinding().getBindingOperation(operationName, inputName, outputName);
    if (bop == null)
      throw new WSIFException("No operation " + operationName + " in binding " +
                              port.getBinding().getQName());
    BindingInput in = bop.getBindingInput();
    if (in == null)
      return false;
    Iterator it = in.getExtensibilityElements().iterator();
    while (it.hasNext()) {
      Object ext = it.next();
      if (ext instanceof SOAPBody)
        return "encoded".equals(((SOAPBody)ext).getUse());
    }
    return false;
  }
}
