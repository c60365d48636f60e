/*
 * Maps an input-parameters element onto InputParamsType: typeMatch is an attribute of the element,
 * while its part children form a list at slot 0, the single entry of _InputParamsType.
 * populateNodeArray adds each unqualified part child to that list, createJaxbNode supplies a
 * PartTypeImpl wrapper for such a child, and getPart returns the list.
 */
package oracle.xds.config;

import java.util.List;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class InputParamsTypeImpl
                                extends JaxbNode
                                implements
                                oracle.xds.config.InputParamsType
{
  ////////////////
  // Constructors
  ////////////////
  public InputParamsTypeImpl()
  {
  }
  public InputParamsTypeImpl( XMLDocument ownerDoc )
  {
    super( "inputParamsType" , "" , ownerDoc );
  }
  public InputParamsTypeImpl( String name ,
                              String namespace ,
                              XMLDocument ownerDoc )
  {
    super( name , namespace , ownerDoc );
  }
  public InputParamsTypeImpl( XMLElement node )
  {
    super( node );
  }


  ///////////////////////////////////////////////////////////////////////
  // Implementation of the interface methods
  ///////////////////////////////////////////////////////////////////////
  public void setTypeMatch( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    // typeMatch is written as an attribute, so it takes no slot in the schema array.
    super.setJaxbAttr( "typeMatch" , "" , lexval );
  }
  public String getTypeMatch()
  {
    String lexval = (String) super.getJaxbAttr( "typeMatch" , "" );

    return (String) JaxbDatatypeConverter.parseString( lexval );
  }
  public List getPart()
  {
    return (List) super.getList( "part" , "" , this , 0 );
  }

  public Object createJaxbNode( XMLNode n )
  {
    String name = n.getLocalName();
    String namespace = n.getNamespaceURI();

    // A missing namespace URI counts as the empty one, so an unqualified part element is matched.
    if (namespace == null)
        namespace = "";

    if (name.equals( "part" ) &&
        namespace.equals( "" ))
        {
      PartTypeImpl obj = null;

      obj = new PartTypeImpl( (XMLElement) n );

      return obj;
    }

    // Children other than unqualified part elements are wrapped by JaxbNode's own rule.
    return super.createJaxbNode( n );
  }

  public void populateNodeArray( XMLNode node )
  {
    XMLNode n = (XMLNode) node.getFirstChild();

    int i = 0;

    while (n != null)
    {
      String name = n.getLocalName();
      String namespace = n.getNamespaceURI();

      // Text and other nodes without a local name are stepped over.
      if (name == null)
        {
          n = (XMLNode) n.getNextSibling();
          i++;

          continue;
        }

      if (namespace == null)
        namespace = "";

      if ((name != null) &&
          name.equals( "part" ) &&
          namespace.equals( "" ))
          super.setNodeVectorValue( "part" , "" , this , 0 , n );

      n = (XMLNode) n.getNextSibling();
      i++;
    }

    super.populateNodeArray( node );
  }

  //////////////////////////////////
  // Schema related methods
  //////////////////////////////////
  protected static final Object[] _Part =
        {  };
  /**
   * One entry, for the part list; its index 0 is the one getPart and populateNodeArray use.
   */
  protected static final Object[] _InputParamsType =
        { _Part };

  protected Object[] getSchemaObject()
  {
    return _InputParamsType;
  }
}
