/*
 * Binds a proxyInfoType element to ProxyInfoType, storing proxyHost, proxyPort and
 * proxyCredentialKey as unqualified child elements whose text is the value. Each setter prints its
 * string to lexical form and writes it through setJaxbElement at a fixed slot (0, 1 or 2), and
 * each getter reads the same slot and parses the text back. populateNodeArray maps existing
 * children onto those slots before deferring to JaxbNode, and _ProxyInfoType lists the names in
 * slot order.
 */
package oracle.xds.config;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class ProxyInfoTypeImpl extends JaxbNode implements ProxyInfoType {
    public ProxyInfoTypeImpl() {
    }

    public ProxyInfoTypeImpl(XMLDocument ownerDoc) {
        super("proxyInfoType", "", ownerDoc);
    }

    public ProxyInfoTypeImpl(String name, String namespace,
                             XMLDocument ownerDoc) {
        super(name, namespace, ownerDoc);
    }

    public ProxyInfoTypeImpl(XMLElement node) {
        super(node);
    }

    public void setProxyHost(String value) {
        String lexval = JaxbDatatypeConverter.printString(value);
        super.setJaxbElement("proxyHost", "", lexval, 0);
    }

    public String getProxyHost() {
        String lexval = super.getJaxbElement("proxyHost", "", 0);
        return JaxbDatatypeConverter.parseString(lexval);
    }

    public void setProxyPort(String value) {
        String lexval = JaxbDatatypeConverter.printString(value);
        // The port is kept as a string, so a value such as "8080" is stored as given with no
        // numeric check here.
        super.setJaxbElement("proxyPort", "", lexval, 1);
    }

    public String getProxyPort() {
        String lexval = super.getJaxbElement("proxyPort", "", 1);
        return JaxbDatatypeConverter.parseString(lexval);
    }

    public void setProxyCredentialKey(String value) {
        String lexval = JaxbDatatypeConverter.printString(value);
        super.setJaxbElement("proxyCredentialKey", "", lexval, 2);
    }

    public String getProxyCredentialKey() {
        String lexval = super.getJaxbElement("proxyCredentialKey", "", 2);
        return JaxbDatatypeConverter.parseString(lexval);
    }

    public void populateNodeArray(XMLNode node) {
        XMLNode n = (XMLNode)node.getFirstChild();

        int i = 0;
        while (n != null) {
            String name = n.getLocalName();
            String namespace = n.getNamespaceURI();
            if (name == null) {
                n = (XMLNode)n.getNextSibling();
                i++;
                continue;
            }
            // A child with no namespace URI is treated as being in the empty namespace, so the
            // equals checks below match unqualified elements.
            if (namespace == null) {
                namespace = "";
            }
            if ((name != null) && (name.equals("proxyHost")) &&
                namespace.equals("")) {
                super.setNodeArrayValue(0, n);
            }
            if ((name != null) && (name.equals("proxyPort")) &&
                namespace.equals("")) {
                super.setNodeArrayValue(1, n);
            }
            // If proxyCredentialKey appears more than once, each occurrence is passed to slot 2 in
            // document order, so the last one is passed last.
            if ((name != null) && (name.equals("proxyCredentialKey")) &&
                namespace.equals("")) {
                super.setNodeArrayValue(2, n);
            }
            n = (XMLNode)n.getNextSibling();
            i++;
        }
        super.populateNodeArray(node);
    }

    protected final static Object[] _ProxyInfoType =
    { "proxyHost", "proxyPort", "proxyCredentialKey" };
    protected Object[] getSchemaObject() {
        return _ProxyInfoType;
    }
}
