/*
 * Binds a typeQN element: the QN value, prefix and namespace come from QNImpl, and this class adds
 * unqualified location and type attributes. It has no child elements, so its schema array is empty
 * and populateNodeArray records nothing before delegating to QNImpl's version.
 */
package oracle.xds.config;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class TypeQNImpl extends QNImpl implements TypeQN {
    public TypeQNImpl() {
    }

    public TypeQNImpl(XMLDocument ownerDoc) {
        // Passes the element name typeQN up through QNImpl's three-argument constructor in place
        // of QN.
        super("typeQN", "", ownerDoc);
    }

    public TypeQNImpl(String name, String namespace,
                      XMLDocument ownerDoc) {
        super(name, namespace, ownerDoc);
    }

    public TypeQNImpl(XMLElement node) {
        super(node);
    }

    public void setLocation(String value) {
        // Like namespace in QNImpl, location uses the anySimpleType converters, while type uses
        // the string converters.
        String lexval = JaxbDatatypeConverter.printAnySimpleType(value);
        super.setJaxbAttr("location", "", lexval);
    }

    public String getLocation() {
        String lexval = super.getJaxbAttr("location", "");
        return JaxbDatatypeConverter.parseAnySimpleType(lexval);
    }

    public void setType(String value) {
        String lexval = JaxbDatatypeConverter.printString(value);
        super.setJaxbAttr("type", "", lexval);
    }

    public String getType() {
        String lexval = super.getJaxbAttr("type", "");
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
            if (namespace == null) {
                namespace = "";
            }
            n = (XMLNode)n.getNextSibling();
            i++;
        }
        // Delegates to QNImpl, whose walk also stores nothing, before JaxbNode's own population
        // runs.
        super.populateNodeArray(node);
    }

    protected final static Object[] _TypeQN = new Object[] {
    };
    protected Object[] getSchemaObject() {
        return _TypeQN;
    }
}
