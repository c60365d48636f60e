/*
 * Binds a sourceType element to SourceType. The onError, isCached and largeData settings are
 * unqualified attributes, while function-name, cache-properties, output-element and error-message
 * are child elements in slots 0 to 3. Complex children are read by handing getElement a new typed
 * node (QNImpl, CachePropsTypeImpl or TypeQNImpl) bound to the same owner document. error-message
 * is plain text written through setJaxbElement. populateNodeArray assigns existing children to
 * their slots before deferring to JaxbNode, and _SourceType lists the child names in slot order.
 */
package oracle.xds.config;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class SourceTypeImpl extends JaxbNode implements SourceType {
    public SourceTypeImpl() {
    }

    public SourceTypeImpl(XMLDocument ownerDoc) {
        super("sourceType", "", ownerDoc);
    }

    public SourceTypeImpl(String name, String namespace,
                          XMLDocument ownerDoc) {
        super(name, namespace, ownerDoc);
    }

    public SourceTypeImpl(XMLElement node) {
        super(node);
    }

    public void setOnError(String value) {
        String lexval = JaxbDatatypeConverter.printString(value);
        super.setJaxbAttr("onError", "", lexval);
    }

    public String getOnError() {
        String lexval = super.getJaxbAttr("onError", "");
        String value = JaxbDatatypeConverter.parseString(lexval);
        // When parseString yields null, the getter reports "dynamicError"; any stored value, such
        // as "ignore", is returned unchanged.
        return (value == null) ? "dynamicError" : value;
    }

    public void setIsCached(boolean value) {
        // The boolean is stored in its lexical form, e.g. true as "true".
        String lexval = JaxbDatatypeConverter.printBoolean(value);
        super.setJaxbAttr("isCached", "", lexval);
    }


    public boolean isIsCached() {
        String lexval = super.getJaxbAttr("isCached", "");
        boolean value = JaxbDatatypeConverter.parseBoolean(lexval);
        // Both branches of the conditional give the parsed value, so the result is whatever
        // parseBoolean returns for the attribute text.
        return (!value) ? false : value;
    }

    public void setLargeData(boolean value) {
        String lexval = JaxbDatatypeConverter.printBoolean(value);
        super.setJaxbAttr("largeData", "", lexval);
    }


    public boolean isLargeData() {
        String lexval = super.getJaxbAttr("largeData", "");
        boolean value = JaxbDatatypeConverter.parseBoolean(lexval);
        return (!value) ? false : value;
    }

    public void setFunctionName(QN value) {
        // The QN is cast to JaxbNode, so the argument must be a JaxbNode such as QNImpl or
        // TypeQNImpl; any other QN implementation fails with a ClassCastException.
        super.setElement("function-name", "",
                         ((JaxbNode)value), 0);
    }

    public QN getFunctionName() {
        QNImpl obj = new QNImpl(getOwnerDocument());
        return (QN)super.getElement("function-name", "", obj, 0);
    }

    public void setCacheProperties(CachePropsType value) {
        super.setElement("cache-properties", "",
                         ((JaxbNode)value), 1);
    }

    public CachePropsType getCacheProperties() {
        CachePropsTypeImpl obj =
            new CachePropsTypeImpl(getOwnerDocument());
        return (CachePropsType)super.getElement("cache-properties", "",
                                                obj, 1);
    }

    public void setOutputElement(TypeQN value) {
        super.setElement("output-element", "",
                         ((JaxbNode)value), 2);
    }

    public TypeQN getOutputElement() {
        // A new TypeQNImpl on the owner document is passed to getElement with slot 2, the slot
        // that populateNodeArray fills for output-element.
        TypeQNImpl obj = new TypeQNImpl(getOwnerDocument());
        return (TypeQN)super.getElement("output-element", "", obj, 2);
    }

    public void setErrorMessage(String value) {
        String lexval = JaxbDatatypeConverter.printString(value);
        // error-message is simple text, so it is written through setJaxbElement at slot 3 rather
        // than as a node through setElement.
        super.setJaxbElement("error-message", "", lexval, 3);
    }

    public String getErrorMessage() {
        String lexval = super.getJaxbElement("error-message", "", 3);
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
            if ((name != null) && (name.equals("function-name")) &&
                namespace.equals("")) {
                super.setNodeArrayValue(0, n);
            }
            if ((name != null) && (name.equals("cache-properties")) &&
                namespace.equals("")) {
                super.setNodeArrayValue(1, n);
            }
            if ((name != null) && (name.equals("output-element")) &&
                namespace.equals("")) {
                super.setNodeArrayValue(2, n);
            }
            // These checks are independent ifs rather than else-ifs; a child still matches at most
            // one of them because the four names differ.
            if ((name != null) && (name.equals("error-message")) &&
                namespace.equals("")) {
                super.setNodeArrayValue(3, n);
            }
            n = (XMLNode)n.getNextSibling();
            i++;
        }
        super.populateNodeArray(node);
    }

    protected final static Object[] _SourceType =
    { "function-name", "cache-properties", "output-element",
      "error-message" };
    protected Object[] getSchemaObject() {
        return _SourceType;
    }
}
