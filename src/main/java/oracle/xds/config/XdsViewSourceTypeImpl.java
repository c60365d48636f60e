/*
 * Typed view over a view-based source element, layered on SourceTypeImpl. Six settings, such as
 * XMLFormat, fetchSize and rowTag, are attributes converted with JaxbDatatypeConverter. Three of
 * the string getters substitute a default when the parsed value is null. The repository,
 * queryName, input-parameters and dataSource children sit in slots 4 to 7, matching their indexes
 * in _XdsViewSourceType.
 */
package oracle.xds.config;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class XdsViewSourceTypeImpl
                                  extends SourceTypeImpl
                                  implements
                                  oracle.xds.config.XdsViewSourceType
{
  ////////////////
  // Constructors
  ////////////////
  public XdsViewSourceTypeImpl()
  {
  }
  public XdsViewSourceTypeImpl( XMLDocument ownerDoc )
  {
    // Creates an element named xdsViewSourceType with an empty namespace. XqsviewSourceImpl passes
    // its own element name through the three-argument constructor instead.
    super( "xdsViewSourceType" , "" , ownerDoc );
  }
  public XdsViewSourceTypeImpl( String name ,
                                String namespace ,
                                XMLDocument ownerDoc )
  {
    super( name , namespace , ownerDoc );
  }
  public XdsViewSourceTypeImpl( XMLElement node )
  {
    super( node );
  }


  ///////////////////////////////////////////////////////////////////////
  // Implementation of the interface methods
  ///////////////////////////////////////////////////////////////////////
  public void setXMLFormat( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    super.setJaxbAttr( "XMLFormat" , "" , lexval );
  }
  public String getXMLFormat()
  {
    String lexval = (String) super.getJaxbAttr( "XMLFormat" , "" );
    String value = (String) JaxbDatatypeConverter.parseString( lexval );

    // Example: a null parse result yields XSU, while a stored format is returned unchanged.
    return (value == null) ? "XSU" : value;
  }
  public void setFetchSize( int value )
  {
    // printInt gives the decimal lexical form, e.g. 50 is stored as the attribute text 50.
    String lexval = JaxbDatatypeConverter.printInt( value );

    super.setJaxbAttr( "fetchSize" , "" , lexval );
  }
  public int getFetchSize()
  {
    String lexval = (String) super.getJaxbAttr( "fetchSize" , "" );

    // The attribute text is parsed back to an int, and no default value is substituted here.
    return (int) JaxbDatatypeConverter.parseInt( lexval );
  }
  public void setRowTag( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    super.setJaxbAttr( "rowTag" , "" , lexval );
  }
  public String getRowTag()
  {
    String lexval = (String) super.getJaxbAttr( "rowTag" , "" );
    String value = (String) JaxbDatatypeConverter.parseString( lexval );

    // Falls back to ROW when the parsed value is null.
    return (value == null) ? "ROW" : value;
  }
  public void setSQLResultType( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    super.setJaxbAttr( "SQLResultType" , "" , lexval );
  }
  public String getSQLResultType()
  {
    String lexval = (String) super.getJaxbAttr( "SQLResultType" , "" );
    String value = (String) JaxbDatatypeConverter.parseString( lexval );

    // Falls back to relational when the parsed value is null.
    return (value == null) ? "relational" : value;
  }
  public void setRowIdAttr( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    super.setJaxbAttr( "rowIdAttr" , "" , lexval );
  }
  public String getRowIdAttr()
  {
    String lexval = (String) super.getJaxbAttr( "rowIdAttr" , "" );

    // No default is substituted, unlike getRowTag.
    return (String) JaxbDatatypeConverter.parseString( lexval );
  }
  public void setWSDLvisibility( boolean value )
  {
    String lexval = JaxbDatatypeConverter.printBoolean( value );

    super.setJaxbAttr( "WSDLvisibility" , "" , lexval );
  }
  public boolean isWSDLvisibility()
  {
    String lexval = (String) super.getJaxbAttr( "WSDLvisibility" , "" );
    boolean value = (boolean) JaxbDatatypeConverter.parseBoolean( lexval );

    // Both branches give the parsed value: false yields false and true yields true.
    return (!value) ? false : (boolean) value;
  }
  public void setRepository( String value )
  {
    // repository goes through printAnySimpleType rather than printString and is stored in slot 4.
    String lexval = JaxbDatatypeConverter.printAnySimpleType( value );

    super.setJaxbElement( "repository" , "" , lexval , 4 );
  }
  public String getRepository()
  {
    String lexval = (String) super.getJaxbElement( "repository" , "" , 4 );

    return (String) JaxbDatatypeConverter.parseAnySimpleType( lexval );
  }
  public void setQueryName( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    super.setJaxbElement( "queryName" , "" , lexval , 5 );
  }
  public String getQueryName()
  {
    String lexval = (String) super.getJaxbElement( "queryName" , "" , 5 );

    return (String) JaxbDatatypeConverter.parseString( lexval );
  }
  public void setInputParameters( InputParamsType value )
  {
    super.setElement( "input-parameters" , "" , (JaxbNode) value , 6 );
  }
  public InputParamsType getInputParameters()
  {
    InputParamsTypeImpl obj = null;

    // A new InputParamsTypeImpl on this node's owner document is built on every call and given to
    // getElement with slot 6.
    obj = new InputParamsTypeImpl( getOwnerDocument() );

    return (InputParamsType) super.getElement( "input-parameters" , "" , obj , 
          6 );
  }
  public void setDataSource( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    super.setJaxbElement( "dataSource" , "" , lexval , 7 );
  }
  public String getDataSource()
  {
    String lexval = (String) super.getJaxbElement( "dataSource" , "" , 7 );

    return (String) JaxbDatatypeConverter.parseString( lexval );
  }

  public void populateNodeArray( XMLNode node )
  {
    // Binds unqualified repository, queryName, input-parameters and dataSource children to slots 4
    // through 7. Attributes are not DOM children, so the six attribute settings need no binding
    // here.
    XMLNode n = (XMLNode) node.getFirstChild();

    int i = 0;

    while (n != null)
    {
      String name = n.getLocalName();
      String namespace = n.getNamespaceURI();

      // Children without a local name, such as text, are skipped.
      if (name == null)
        {
          n = (XMLNode) n.getNextSibling();
          i++;

          continue;
        }

      // A null namespace is treated as empty, so only unqualified children match.
      if (namespace == null)
        namespace = "";

      if ((name != null) && name.equals( "repository" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 4 , n );

      if ((name != null) && name.equals( "queryName" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 5 , n );

      if ((name != null) && name.equals( "input-parameters" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 6 , n );

      if ((name != null) && name.equals( "dataSource" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 7 , n );

      n = (XMLNode) n.getNextSibling();
      i++;
    }

    // The superclass pass runs after slots 4 to 7 have been matched.
    super.populateNodeArray( node );
  }

  //////////////////////////////////
  // Schema related methods
  //////////////////////////////////
  protected static final Object[] _XdsViewSourceType =
        { "function-name" , "cache-properties" , "output-element" , 
          "error-message" , "repository" , "queryName" , 
          "input-parameters" , "dataSource" };

  /**
   * Indexes 0 to 3 hold the names listed before repository, so this class's slot numbers start at
   * 4.
   */
  protected Object[] getSchemaObject()
  {
    return _XdsViewSourceType;
  }
}
