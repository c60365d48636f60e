// Stand-in for Apache WSIF's org.apache.wsif.WSIFService, written here from its callers.
package org.apache.wsif;

import java.util.HashMap;
import java.util.Map;

import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import com.oracle.oc4j.wsif.providers.jaxrpc.WSIFOperation_JaxRpc;

/** A WSDL service seen through one of its port types, with the XML type to Java class map. */
public class WSIFService
{
  private final Service service;
  private final QName portType;
  private final Map typeMap = new HashMap();

  public WSIFService(Service service, QName portType)
  {
    this.service = service;
    this.portType = portType;
  }

  /** Records that values of the XML type are read as instances of the class. */
  public void mapType(QName xmlType, Class javaType) throws WSIFException
  {
    typeMap.put(xmlType, javaType);
  }

  /** The operation of the named port of this service; the port must be of this port type. */
  public WSIFOperation createOperation(String portName, String operationName)
    throws WSIFException
  {
    Port port = service.getPort(portName);
    if (port == null || !port.getBinding().getPortType().getQName().equals(portType))
      throw new WSIFException("No port " + portName + " of port type " + portType +
                              " in service " + service.getQName());
    return new WSIFOperation_JaxRpc(port, operationName);
  }
}
