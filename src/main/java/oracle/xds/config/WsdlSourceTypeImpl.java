/*
 * Typed view over a WSDL-based source element, layered on SourceTypeImpl. The wsdlURL and
 * operation children hold string text, converted through JaxbDatatypeConverter in both directions.
 * The service, portType, port, input-parameters and typeMap children are whole nodes passed to
 * setElement and getElement. Each child is addressed by a slot number equal to its index in
 * _WsdlSourceType, so the getters, setters and populateNodeArray must all use the same number.
 * Indexes 0 to 3 hold the names listed before wsdlURL and are not matched in this class.
 */
package oracle.xds.config;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class WsdlSourceTypeImpl
                                extends SourceTypeImpl
                                implements
                                oracle.xds.config.WsdlSourceType
{
  ////////////////
  // Constructors
  ////////////////
  public WsdlSourceTypeImpl()
  {
  }
  public WsdlSourceTypeImpl( XMLDocument ownerDoc )
  {
    // A node built this way gets the element name wsdlSourceType with an empty namespace.
    // Subclasses pass their own element name through the three-argument constructor instead.
    super( "wsdlSourceType" , "" , ownerDoc );
  }
  public WsdlSourceTypeImpl( String name ,
                             String namespace ,
                             XMLDocument ownerDoc )
  {
    super( name , namespace , ownerDoc );
  }
  public WsdlSourceTypeImpl( XMLElement node )
  {
    // Wraps an element that already exists in a document instead of creating a new one.
    super( node );
  }


  ///////////////////////////////////////////////////////////////////////
  // Implementation of the interface methods
  ///////////////////////////////////////////////////////////////////////
  public void setWsdlURL( String value )
  {
    // printString produces the lexical form, which is stored under slot 4, the index of wsdlURL in
    // _WsdlSourceType.
    String lexval = JaxbDatatypeConverter.printString( value );

    super.setJaxbElement( "wsdlURL" , "" , lexval , 4 );
  }
  public String getWsdlURL()
  {
    String lexval = (String) super.getJaxbElement( "wsdlURL" , "" , 4 );

    return (String) JaxbDatatypeConverter.parseString( lexval );
  }
  public void setOperation( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    super.setJaxbElement( "operation" , "" , lexval , 5 );
  }
  public String getOperation()
  {
    String lexval = (String) super.getJaxbElement( "operation" , "" , 5 );

    return (String) JaxbDatatypeConverter.parseString( lexval );
  }
  public void setService( QN value )
  {
    super.setElement( "service" , "" , (JaxbNode) value , 6 );
  }
  public QN getService()
  {
    QNImpl obj = null;

    // A new QNImpl on this node's owner document is built on every call and handed to getElement
    // with slot 6.
    obj = new QNImpl( getOwnerDocument() );

    return (QN) super.getElement( "service" , "" , obj , 6 );
  }
  public void setPortType( QN value )
  {
    super.setElement( "portType" , "" , (JaxbNode) value , 7 );
  }
  public QN getPortType()
  {
    QNImpl obj = null;

    obj = new QNImpl( getOwnerDocument() );

    return (QN) super.getElement( "portType" , "" , obj , 7 );
  }
  public void setPort( QN value )
  {
    super.setElement( "port" , "" , (JaxbNode) value , 8 );
  }
  public QN getPort()
  {
    QNImpl obj = null;

    obj = new QNImpl( getOwnerDocument() );

    return (QN) super.getElement( "port" , "" , obj , 8 );
  }
  public void setInputParameters( InputParamsType value )
  {
    super.setElement( "input-parameters" , "" , (JaxbNode) value , 9 );
  }
  public InputParamsType getInputParameters()
  {
    InputParamsTypeImpl obj = null;

    obj = new InputParamsTypeImpl( getOwnerDocument() );

    return (InputParamsType) super.getElement( "input-parameters" , "" , obj 
          , 9 );
  }
  public void setTypeMap( TypeMapType value )
  {
    super.setElement( "typeMap" , "" , (JaxbNode) value , 10 );
  }
  public TypeMapType getTypeMap()
  {
    TypeMapTypeImpl obj = null;

    obj = new TypeMapTypeImpl( getOwnerDocument() );

    return (TypeMapType) super.getElement( "typeMap" , "" , obj , 10 );
  }

  public void populateNodeArray( XMLNode node )
  {
    // Scans only the direct children of node, in sibling order. Each unnamespaced child whose
    // local name is one of the seven names at indexes 4 to 10 is bound to that slot. A name that
    // repeats calls setNodeArrayValue again for the same slot.
    XMLNode n = (XMLNode) node.getFirstChild();

    int i = 0;

    while (n != null)
    {
      String name = n.getLocalName();
      String namespace = n.getNamespaceURI();

      // Nodes without a local name, such as DOM text and comment nodes, are stepped over.
      if (name == null)
        {
          n = (XMLNode) n.getNextSibling();
          i++;

          continue;
        }

      // A missing namespace becomes the empty string, so the equals checks below work and only
      // unqualified elements match.
      if (namespace == null)
        namespace = "";

      if ((name != null) && name.equals( "wsdlURL" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 4 , n );

      if ((name != null) && name.equals( "operation" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 5 , n );

      if ((name != null) && name.equals( "service" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 6 , n );

      if ((name != null) && name.equals( "portType" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 7 , n );

      if ((name != null) && name.equals( "port" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 8 , n );

      if ((name != null) && name.equals( "input-parameters" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 9 , n );

      if ((name != null) && name.equals( "typeMap" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 10 , n );

      n = (XMLNode) n.getNextSibling();
      i++;
    }

    // The superclass call runs after the loop and receives the same parent node.
    super.populateNodeArray( node );
  }

  //////////////////////////////////
  // Schema related methods
  //////////////////////////////////
  protected static final Object[] _WsdlSourceType =
        { "function-name" , "cache-properties" , "output-element" , 
          "error-message" ,
          "wsdlURL" , "operation" , "service" , "portType" , 
          "port" , "input-parameters" , "typeMap" };

  /**
   * Lists all eleven child names; each index is the slot number the accessors use, e.g. port is at
   * 8 and typeMap at 10.
   */
  protected Object[] getSchemaObject()
  {
    return _WsdlSourceType;
  }
}
