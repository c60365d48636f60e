/*
 * Binds a QN element whose text content is the name's value and whose prefix and namespace are
 * unqualified attributes. The value goes through setJaxbStringValue rather than through an
 * attribute or a child slot. The schema array _QN is empty because the type has no child elements.
 * TypeQNImpl extends this class to add more attributes.
 */
package oracle.xds.config;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class QNImpl extends JaxbNode implements QN {
    public QNImpl() {
    }

    public QNImpl(XMLDocument ownerDoc) {
        super("QN", "", ownerDoc);
    }

    public QNImpl(String name, String namespace, XMLDocument ownerDoc) {
        super(name, namespace, ownerDoc);
    }

    public QNImpl(XMLElement node) {
        super(node);
    }

    public void setValue(String value) {
        super.setJaxbStringValue(value);
    }


    public String getValue() {
        return super.getJaxbStringValue();
    }

    public void setPrefix(String value) {
        String lexval = JaxbDatatypeConverter.printString(value);
        super.setJaxbAttr("prefix", "", lexval);
    }


    public String getPrefix() {
        String lexval = super.getJaxbAttr("prefix", "");
        return JaxbDatatypeConverter.parseString(lexval);
    }

    public void setNamespace(String value) {
        // The namespace attribute is converted as anySimpleType, whereas prefix uses the string
        // converter.
        String lexval = JaxbDatatypeConverter.printAnySimpleType(value);
        super.setJaxbAttr("namespace", "", lexval);
    }


    public String getNamespace() {
        String lexval = super.getJaxbAttr("namespace", "");
        return JaxbDatatypeConverter.parseAnySimpleType(lexval);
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
            if (namespace == null) {
                namespace = "";
            }
            // No child names are checked, so the walk stores no slots, and only the call to
            // JaxbNode's populateNodeArray has an effect.
            n = (XMLNode)n.getNextSibling();
            i++;
        }
        super.populateNodeArray(node);
    }

    protected final static Object[] _QN = new Object[] {
    };
    protected Object[] getSchemaObject() {
        return _QN;
    }
}
