/*
 * Binds a typeMapType element that holds a repeated mapping child. getMapping returns the list for
 * slot 0 and passes this node, whose createJaxbNode wraps unqualified mapping elements as
 * MappingTypeImpl. populateNodeArray adds existing mapping children to that slot with
 * setNodeVectorValue before deferring to JaxbNode.
 */
package oracle.xds.config;

import java.util.List;

import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class TypeMapTypeImpl extends JaxbNode implements TypeMapType {
    public TypeMapTypeImpl() {
    }

    public TypeMapTypeImpl(XMLDocument ownerDoc) {
        super("typeMapType", "", ownerDoc);
    }

    public TypeMapTypeImpl(String name, String namespace,
                           XMLDocument ownerDoc) {
        super(name, namespace, ownerDoc);
    }

    public TypeMapTypeImpl(XMLElement node) {
        super(node);
    }

    public List getMapping() {
        return super.getList("mapping", "", this, 0);
    }

    public Object createJaxbNode(XMLNode node) {
        String name = node.getLocalName();
        String namespace = node.getNamespaceURI();
        if (namespace == null) {
            namespace = "";
        }
        // Only a mapping element in no namespace gets a MappingTypeImpl; any other node, including
        // a mapping element in some namespace, goes to JaxbNode's createJaxbNode.
        if (name.equals("mapping") && (namespace.equals(""))) {
            MappingTypeImpl obj = new MappingTypeImpl((XMLElement)node);
            return obj;
        }
        return super.createJaxbNode(node);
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
            if ((name != null) && (name.equals("mapping")) &&
                namespace.equals("")) {
                // Each mapping child, however many there are, is passed to the vector at slot 0 in
                // document order.
                super.setNodeVectorValue("mapping", "", this, 0, n);
            }
            n = (XMLNode)n.getNextSibling();
            i++;
        }
        super.populateNodeArray(node);
    }

    protected final static Object[] _Mapping = new Object[0];
    /**
     * Slot 0 of the schema array holds an empty array rather than a name string, unlike the types
     * that have single child elements.
     */
    protected final static Object[] _TypeMapType = { _Mapping };
    protected Object[] getSchemaObject() {
        return _TypeMapType;
    }
}
