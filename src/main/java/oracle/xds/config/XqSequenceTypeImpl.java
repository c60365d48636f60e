package oracle.xds.config;

import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class XqSequenceTypeImpl
   extends JaxbNode implements XqSequenceType
{
   public XqSequenceTypeImpl ()  {
      super() ;
   }

   /**
    * Default element name is "xqSequenceType" in no namespace.
    */
   public XqSequenceTypeImpl (XMLDocument ownerDoc) {
      super("xqSequenceType", "", ownerDoc) ;
   }

   public XqSequenceTypeImpl (String name, String ns, XMLDocument ownerDoc) {
      super(name, ns, ownerDoc) ;
   }

   public XqSequenceTypeImpl (XMLElement node)  {
      super(node) ;
   }


  /**
    * Sets the value of itemType property.
    * <p>
    * The XML element for itemType is
    * <code>itemType</code>
    * <p>
    * The XML schema type for itemType is <code>QN</code>.
    * @see XqSequenceType#setItemType(QN) for overviews of setters.
    * @param param itemType
    */
   public void setItemType(QN param)
   {
      // Index 0 matches the position of "itemType" in _XqSequenceType.
      super.setElement("itemType", "", (JaxbNode)param, 0) ;
   }

  /**
    * Gets the value of the itemType property.
    * <p>
    * The XML element for itemType property is
    * <code>itemType</code>
    * <p>
    * The XML schema type for itemType property  is <code>QN</code>.
    * @see XqSequenceType#getItemType() for overviews of getters.
    * @returns returnValue QN of itemType property
    */
   public QN getItemType() {

      // A fresh QN bound to this owner document is the template getElement fills from slot 0, the
      // "itemType" entry of the schema array.
      QNImpl obj = new QNImpl(getOwnerDocument()) ;
      return (QN)super.getElement("itemType", "", (JaxbNode)obj,  0) ;
   }


   public void populateNodeArray(XMLNode aNode) 
   {
      XMLNode node = (XMLNode)aNode.getFirstChild() ;
      String localName, nsURI ;
      int count = 0 ;

      while (node != null) 
      {
         localName = node.getLocalName() ;
         nsURI = node.getNamespaceURI() ;

         // Nodes without a local name, such as whitespace text between elements, are skipped.
         if (localName == null) 
         {
            // skip processing and move to next element
            // the node is of type #text and probably is empty.
            node = (XMLNode)node.getNextSibling() ;
            count++ ;
            continue ;
         }

         if (nsURI == null) 
         {
            nsURI = "" ;
         }

   
         // Null namespaces were turned into "" above, so only an unqualified itemType child fills
         // slot 0; other children are ignored here.
         if (localName != null &&
             localName.equals("itemType") &&
              nsURI.equals("")) 
         {
            super.setNodeArrayValue(0, node) ; 
         } 
 
         node =  (XMLNode)node.getNextSibling() ;
         count++ ;
      }
      
      // Runs after this type's own slot is filled.
      super.populateNodeArray(aNode) ;
   }

   /**
    * Schemaobject array holding the element names of this type.
    */
   protected  static  final Object _XqSequenceType[] = 
   {
      "itemType"
   };
   /**
    * The getSchemaObject method returns the schemaObject array.
    * Override this method, in class that extends from JaxbNode.
    */
   protected Object[] getSchemaObject() { return _XqSequenceType; }
}
