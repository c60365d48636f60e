/*
 * Maps a mapping element onto MappingType with two child-element slots, xmlType at 0 and typeClass
 * at 1, in the order of _MappingType. xmlType is held as a QNImpl node and typeClass as lexical
 * string text; populateNodeArray records an existing element's unqualified xmlType and typeClass
 * children in those slots before the base class sees the node.
 */
package oracle.xds.config;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class MappingTypeImpl
                             extends JaxbNode
                             implements
                             oracle.xds.config.MappingType
{
  ////////////////
  // Constructors
  ////////////////
  public MappingTypeImpl()
  {
  }
  public MappingTypeImpl( XMLDocument ownerDoc )
  {
    super( "mappingType" , "" , ownerDoc );
  }
  public MappingTypeImpl( String name ,
                          String namespace ,
                          XMLDocument ownerDoc )
  {
    super( name , namespace , ownerDoc );
  }
  public MappingTypeImpl( XMLElement node )
  {
    super( node );
  }


  ///////////////////////////////////////////////////////////////////////
  // Implementation of the interface methods
  ///////////////////////////////////////////////////////////////////////
  public void setXmlType( QN value )
  {
    // The QN must be a JaxbNode, such as QNImpl, or the cast throws ClassCastException.
    super.setElement( "xmlType" , "" , (JaxbNode) value , 0 );
  }
  public QN getXmlType()
  {
    QNImpl obj = null;

    obj = new QNImpl( getOwnerDocument() );

    return (QN) super.getElement( "xmlType" , "" , obj , 0 );
  }
  public void setTypeClass( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    // Stored as element text through printString and read back unchanged by parseString.
    super.setJaxbElement( "typeClass" , "" , lexval , 1 );
  }
  public String getTypeClass()
  {
    String lexval = (String) super.getJaxbElement( "typeClass" , "" , 1 );

    return (String) JaxbDatatypeConverter.parseString( lexval );
  }

  public void populateNodeArray( XMLNode node )
  {
    XMLNode n = (XMLNode) node.getFirstChild();

    int i = 0;

    while (n != null)
    {
      String name = n.getLocalName();
      String namespace = n.getNamespaceURI();

      // Nodes with no local name, such as text between elements, are skipped.
      if (name == null)
        {
          n = (XMLNode) n.getNextSibling();
          i++;

          continue;
        }

      if (namespace == null)
        namespace = "";

      // A child of either name is recorded only when it has no namespace.
      if ((name != null) && name.equals( "xmlType" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 0 , n );

      if ((name != null) && name.equals( "typeClass" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 1 , n );

      n = (XMLNode) n.getNextSibling();
      i++;
    }

    super.populateNodeArray( node );
  }

  //////////////////////////////////
  // Schema related methods
  //////////////////////////////////
  protected static final Object[] _MappingType =
        { "xmlType" , "typeClass" };

  /**
   * The two names' positions here are the slot numbers the accessors use.
   */
  protected Object[] getSchemaObject()
  {
    return _MappingType;
  }
}
