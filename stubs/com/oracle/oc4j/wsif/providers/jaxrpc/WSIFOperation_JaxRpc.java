// Stand-in for OC4J's WSIF JAX-RPC provider operation (com.oracle.oc4j.wsif.providers.jaxrpc.WSIFOperation_JaxRpc),
// written here from its callers.
package com.oracle.oc4j.wsif.providers.jaxrpc;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap.SOAPOperation;
import javax.xml.namespace.QName;
import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.Detail;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPMessage;

import oracle.xml.parser.v2.XMLDocument;

import org.apache.wsif.WSIFException;
import org.apache.wsif.WSIFMessage;
import org.apache.wsif.WSIFOperation;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Runs a WSDL operation as SOAP 1.1 over HTTP through SAAJ. In rpc style the input parts go
 * inside an element named after the operation, in document style they are the body's children.
 * Output parts come back as elements of an XMLDocument; a SOAP fault is thrown as a
 * SOAPFaultException.
 */
public class WSIFOperation_JaxRpc implements WSIFOperation
{
  private final Port port;
  private final BindingOperation bindingOp;
  private final Operation op;

  public WSIFOperation_JaxRpc(Port port, String operationName) throws WSIFException
  {
    this.port = port;
    bindingOp = port.getBinding().getBindingOperation(operationName, null, null);
    if (bindingOp == null)
      throw new WSIFException("No operation " + operationName + " in binding " +
                              port.getBinding().getQName());
    op = bindingOp.getOperation();
  }

  public WSIFMessage createInputMessage()
  {
    return new WSIFMessage(op.getInput().getName(), op.getInput().getMessage());
  }

  public WSIFMessage createOutputMessage()
  {
    return op.getOutput() == null ? new WSIFMessage(null, null)
                                  : new WSIFMessage(op.getOutput().getName(), op.getOutput().getMessage());
  }

  /** The message a WSDL fault would fill; it gets its definition only then. */
  public WSIFMessage createFaultMessage()
  {
    return new WSIFMessage(null, null);
  }

  /**
   * This stub always returns true and never fills the fault message: a SOAP fault is thrown as
   * SOAPFaultException. The WSIF interface instead reports a fault by filling the fault message
   * and returning false.
   */
  public boolean executeRequestResponseOperation(WSIFMessage input, WSIFMessage output,
                                                 WSIFMessage fault) throws WSIFException
  {
    boolean rpc = isRpc();
    List elems;
    try
    {
      SOAPMessage request = MessageFactory.newInstance().createMessage();
      SOAPElement parent = request.getSOAPBody();
      BindingInput bin = bindingOp.getBindingInput();
      SOAPBody soapBody = (SOAPBody) find(bin.getExtensibilityElements(), SOAPBody.class);
      if (rpc)
      {
        String ns = soapBody == null ? null : soapBody.getNamespaceURI();
        if (ns == null)
          ns = port.getBinding().getQName().getNamespaceURI();
        parent = parent.addChildElement(op.getName(), "ns1", ns);
        if (soapBody != null && "encoded".equals(soapBody.getUse()) &&
            soapBody.getEncodingStyles() != null && !soapBody.getEncodingStyles().isEmpty())
          parent.setEncodingStyle((String) soapBody.getEncodingStyles().get(0));
      }
      for (Iterator it = input.getPartNames(); it.hasNext(); )
      {
        String name = (String) it.next();
        Object value = input.getObjectPart(name);
        Part part = input.getMessageDefinition().getPart(name);
        QName elName = (rpc || part == null) ? null : part.getElementName();
        if (elName != null && value instanceof SOAPElement)
          // a value made for the part: in document style it goes in the part's element
          parent.addChildElement(elName.getLocalPart(), "ns1", elName.getNamespaceURI())
                .addTextNode(((SOAPElement) value).getValue());
        else if (value instanceof Node)
          parent.appendChild(parent.getOwnerDocument().importNode((Node) value, true));
        else if (value != null)
          parent.addChildElement(name).addTextNode(value.toString());
      }
      SOAPOperation soapOp =
        (SOAPOperation) find(bindingOp.getExtensibilityElements(), SOAPOperation.class);
      String action = soapOp == null ? null : soapOp.getSoapActionURI();
      request.getMimeHeaders().setHeader("SOAPAction", "\"" + (action == null ? "" : action) + "\"");
      request.saveChanges();

      SOAPMessage reply;
      SOAPConnection con = SOAPConnectionFactory.newInstance().createConnection();
      try
      {
        reply = con.call(request, address());
      }
      finally
      {
        con.close();
      }
      if (reply.getSOAPBody().hasFault())
        throw faultException(reply.getSOAPBody().getFault());
      // The elements holding the output parts.
      elems = children(reply.getSOAPBody());
    }
    catch (SOAPException e)
    {
      throw new WSIFException(e.getMessage(), e);
    }

    if (rpc && !elems.isEmpty())
      elems = children((Element) elems.get(0));
    if (output.getMessageDefinition() != null)
    {
      for (Iterator it = output.getMessageDefinition().getParts().values().iterator(); it.hasNext(); )
      {
        Part part = (Part) it.next();
        QName elName = rpc ? null : part.getElementName();
        Element found = null;
        for (Iterator e = elems.iterator(); e.hasNext() && found == null; )
        {
          Element el = (Element) e.next();
          if (elName == null ? part.getName().equals(el.getLocalName())
                             : elName.equals(new QName(el.getNamespaceURI(), el.getLocalName())))
            found = el;
        }
        output.setObjectPart(part.getName(), found == null ? null : toXMLElement(found));
      }
    }
    return true;
  }

  private boolean isRpc()
  {
    SOAPOperation soapOp =
      (SOAPOperation) find(bindingOp.getExtensibilityElements(), SOAPOperation.class);
    String style = soapOp == null ? null : soapOp.getStyle();
    if (style == null)
    {
      SOAPBinding b = (SOAPBinding) find(port.getBinding().getExtensibilityElements(), SOAPBinding.class);
      style = b == null ? null : b.getStyle();
    }
    return "rpc".equals(style);
  }

  private String address() throws WSIFException
  {
    SOAPAddress addr = (SOAPAddress) find(port.getExtensibilityElements(), SOAPAddress.class);
    if (addr == null)
      throw new WSIFException("Port " + port.getName() + " has no soap:address");
    return addr.getLocationURI();
  }

  private static Object find(List extensions, Class type)
  {
    for (Iterator it = extensions.iterator(); it.hasNext(); )
    {
      Object o = it.next();
      if (type.isInstance(o))
        return o;
    }
    return null;
  }

  private static List children(Element parent)
  {
    List ret = new ArrayList();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n.getNodeType() == Node.ELEMENT_NODE)
        ret.add(n);
    return ret;
  }

  /**
   * A copy of the element in its own XMLDocument, with the namespace declarations it used from
   * its ancestors.
   */
  private static Element toXMLElement(Element el)
  {
    XMLDocument doc = new XMLDocument();
    Element copy = (Element) doc.importNode(el, true);
    doc.appendChild(copy);
    for (Node n = el.getParentNode(); n instanceof Element; n = n.getParentNode())
    {
      NamedNodeMap attrs = n.getAttributes();
      for (int i = 0; i < attrs.getLength(); i++)
      {
        Attr a = (Attr) attrs.item(i);
        if ("http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI()) &&
            !copy.hasAttributeNS(a.getNamespaceURI(), a.getLocalName()))
          copy.setAttributeNS(a.getNamespaceURI(), a.getName(), a.getValue());
      }
    }
    return copy;
  }

  /** The fault as JAX-RPC throws it; its detail entries are handed out as XMLDocument elements. */
  private static SOAPFaultException faultException(SOAPFault f)
  {
    Detail detail = f.getDetail();
    if (detail != null)
    {
      final Detail d = detail;
      final List entries = new ArrayList();
      for (Iterator it = d.getDetailEntries(); it.hasNext(); )
        entries.add(toXMLElement((Element) it.next()));
      detail = (Detail) Proxy.newProxyInstance(Detail.class.getClassLoader(), new Class[] { Detail.class },
        (proxy, m, args) -> m.getName().equals("getDetailEntries") ? entries.iterator()
                                                                  : m.invoke(d, args));
    }
    return new SOAPFaultException(f.getFaultCodeAsQName(), f.getFaultString(), f.getFaultActor(), detail);
  }
}
