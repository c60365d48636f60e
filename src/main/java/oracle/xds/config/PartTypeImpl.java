/*
 * Binds a partType element to PartType: position and name are unqualified attributes, while
 * schema-type and xquery-sequence are child elements kept in slots 0 and 1. Setters print values
 * to lexical form before writing, and getters parse the stored text back. When the node is built
 * from an existing element, populateNodeArray assigns recognised children to their slots and then
 * defers to JaxbNode. The slot numbers in the accessors, in populateNodeArray and in the order of
 * _PartType must match.
 */
package oracle.xds.config;

import java.math.BigInteger;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class PartTypeImpl extends JaxbNode implements PartType {
    public PartTypeImpl() {
    }

    public PartTypeImpl(XMLDocument ownerDoc) {
        super("partType", "", ownerDoc);
    }

    public PartTypeImpl(String name, String namespace,
                        XMLDocument ownerDoc) {
        super(name, namespace, ownerDoc);
    }

    public PartTypeImpl(XMLElement node) {
        super(node);
    }

    public void setPosition(BigInteger value) {
        // The BigInteger is printed in its lexical integer form, e.g. 42 as "42", and stored in
        // the position attribute.
        String lexval = JaxbDatatypeConverter.printInteger(value);
        super.setJaxbAttr("position", "", lexval);
    }


    public BigInteger getPosition() {
        String lexval = super.getJaxbAttr("position", "");
        return JaxbDatatypeConverter.parseInteger(lexval);
    }

    public void setName(String value) {
        String lexval = JaxbDatatypeConverter.printString(value);
        super.setJaxbAttr("name", "", lexval);
    }


    public String getName() {
        String lexval = super.getJaxbAttr("name", "");
        return JaxbDatatypeConverter.parseString(lexval);
    }

    public void setSchemaType(QN value) {
        super.setElement("schema-type", "", ((JaxbNode)value), 0);
    }

    public QN getSchemaType() {
        // A new QNImpl on this node's owner document goes to getElement with slot 0, the slot that
        // populateNodeArray fills for schema-type.
        QNImpl obj = new QNImpl(getOwnerDocument());
        return (QN)super.getElement("schema-type", "", obj, 0);
    }

    public void setXquerySequence(XqSequenceType value) {
        super.setElement("xquery-sequence", "", ((JaxbNode)value), 1);
    }

    public XqSequenceType getXquerySequence() {
        XqSequenceTypeImpl obj = new XqSequenceTypeImpl(getOwnerDocument());
        return (XqSequenceType)super.getElement("xquery-sequence", "", obj, 1);
    }

    public void populateNodeArray(XMLNode node) {
        XMLNode n = (XMLNode)node.getFirstChild();

        int i = 0;
        while (n != null) {
            String name = n.getLocalName();
            String namespace = n.getNamespaceURI();
            // Nodes with no local name, such as text or comment nodes, are skipped.
            if (name == null) {
                n = (XMLNode)n.getNextSibling();
                i++;
                continue;
            }
            if (namespace == null) {
                namespace = "";
            }
            if ((name != null) && (name.equals("schema-type")) &&
                namespace.equals("")) {
                super.setNodeArrayValue(0, n);
            }
            if ((name != null) && (name.equals("xquery-sequence")) &&
                namespace.equals("")) {
                super.setNodeArrayValue(1, n);
            }
            n = (XMLNode)n.getNextSibling();
            i++;
        }
        super.populateNodeArray(node);
    }

    /**
     * Child names in slot order: index 0 is schema-type and index 1 is xquery-sequence.
     */
    protected final static Object[] _PartType =
    { "schema-type", "xquery-sequence" };
    protected Object[] getSchemaObject() {
        return _PartType;
    }
}
