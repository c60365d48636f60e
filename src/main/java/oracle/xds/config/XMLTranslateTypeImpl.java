/*
 * Typed view over an XML translation element, built directly on JaxbNode. The method value is kept
 * as an attribute. The schema-file, targetNS and rootName values are child elements whose text is
 * converted with JaxbDatatypeConverter and stored in slots 0, 1 and 2, their indexes in
 * _XMLTranslateType. populateNodeArray binds existing children of a read element to those same
 * slots.
 */
package oracle.xds.config;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class XMLTranslateTypeImpl
                                extends JaxbNode
                                implements oracle.xds.config.XMLTranslateType
{
  ////////////////
  // Constructors
  ////////////////
  public XMLTranslateTypeImpl()
  {
  }
  public XMLTranslateTypeImpl( XMLDocument ownerDoc )
  {
    // Creates an element named XMLTranslateType with an empty namespace in the given document.
    super( "XMLTranslateType" , "" , ownerDoc );
  }
  public XMLTranslateTypeImpl( String name ,
                               String namespace ,
                               XMLDocument ownerDoc )
  {
    super( name , namespace , ownerDoc );
  }
  public XMLTranslateTypeImpl( XMLElement node )
  {
    super( node );
  }


  ///////////////////////////////////////////////////////////////////////
  // Implementation of the interface methods
  ///////////////////////////////////////////////////////////////////////
  public void setMethod( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    // Attributes take no slot number; the name method with an empty namespace is all that
    // identifies it.
    super.setJaxbAttr( "method" , "" , lexval );
  }
  public String getMethod()
  {
    String lexval = (String) super.getJaxbAttr( "method" , "" );

    return (String) JaxbDatatypeConverter.parseString( lexval );
  }
  public void setSchemaFile( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    // Slot 0 is the index of schema-file in _XMLTranslateType, which is why it matches
    // populateNodeArray below.
    super.setJaxbElement( "schema-file" , "" , lexval , 0 );
  }
  public String getSchemaFile()
  {
    String lexval = (String) super.getJaxbElement( "schema-file" , "" , 0 );

    return (String) JaxbDatatypeConverter.parseString( lexval );
  }
  public void setTargetNS( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    super.setJaxbElement( "targetNS" , "" , lexval , 1 );
  }
  public String getTargetNS()
  {
    String lexval = (String) super.getJaxbElement( "targetNS" , "" , 1 );

    return (String) JaxbDatatypeConverter.parseString( lexval );
  }
  public void setRootName( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    super.setJaxbElement( "rootName" , "" , lexval , 2 );
  }
  public String getRootName()
  {
    String lexval = (String) super.getJaxbElement( "rootName" , "" , 2 );

    return (String) JaxbDatatypeConverter.parseString( lexval );
  }

  public void populateNodeArray( XMLNode node )
  {
    // Walks the direct children once. An unqualified schema-file, targetNS or rootName child is
    // bound to slot 0, 1 or 2; any other child is not matched here.
    XMLNode n = (XMLNode) node.getFirstChild();

    int i = 0;

    while (n != null)
    {
      String name = n.getLocalName();
      String namespace = n.getNamespaceURI();

      // A null local name, as on DOM text and comment nodes, skips the child.
      if (name == null)
        {
          n = (XMLNode) n.getNextSibling();
          i++;

          continue;
        }

      // A null namespace is treated as empty, so only unqualified children can match.
      if (namespace == null)
        namespace = "";

      if ((name != null) && name.equals( "schema-file" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 0 , n );

      if ((name != null) && name.equals( "targetNS" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 1 , n );

      if ((name != null) && name.equals( "rootName" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 2 , n );

      n = (XMLNode) n.getNextSibling();
      i++;
    }

    // Runs only after this class's three slots have been matched.
    super.populateNodeArray( node );
  }

  //////////////////////////////////
  // Schema related methods
  //////////////////////////////////
  protected static final Object[] _XMLTranslateType =
        { "schema-file" , "targetNS" , "rootName" };

  /**
   * Returns the three element names in slot order; the method attribute is not part of this list.
   */
  protected Object[] getSchemaObject()
  {
    return _XMLTranslateType;
  }
}
