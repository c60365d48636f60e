/*
 * Typed view over the configuration root, built on JaxbNode. The version attribute goes through
 * printAnySimpleType and parseAnySimpleType, and the getter falls back to 1.0 when parsing yields
 * null. The proxy-information, bind-prefix and xqs-sources children are nodes kept in slots 0, 1
 * and 2, in the order of _XdsConfigType. getXqsSources hands getElement a new XdsSourcesTypeImpl,
 * the type that wraps the list of individual sources.
 */
package oracle.xds.config;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class XdsConfigTypeImpl
                               extends JaxbNode
                               implements
                               oracle.xds.config.XdsConfigType
{
  ////////////////
  // Constructors
  ////////////////
  public XdsConfigTypeImpl()
  {
  }
  public XdsConfigTypeImpl( XMLDocument ownerDoc )
  {
    // Creates an element named xdsConfigType with an empty namespace in the given document.
    super( "xdsConfigType" , "" , ownerDoc );
  }
  public XdsConfigTypeImpl( String name ,
                            String namespace ,
                            XMLDocument ownerDoc )
  {
    super( name , namespace , ownerDoc );
  }
  public XdsConfigTypeImpl( XMLElement node )
  {
    super( node );
  }


  ///////////////////////////////////////////////////////////////////////
  // Implementation of the interface methods
  ///////////////////////////////////////////////////////////////////////
  public void setVersion( String value )
  {
    String lexval = JaxbDatatypeConverter.printAnySimpleType( value );

    // Stored as an attribute, so no slot number is passed.
    super.setJaxbAttr( "version" , "" , lexval );
  }
  public String getVersion()
  {
    String lexval = (String) super.getJaxbAttr( "version" , "" );
    String value = (String) JaxbDatatypeConverter.parseAnySimpleType( lexval )
    ;

    // When parsing yields null, the default 1.0 is returned; any other value, e.g. 2.0, is
    // returned unchanged.
    return (value == null) ? "1.0" : value;
  }
  public void setProxyInformation( ProxyInfoType value )
  {
    super.setElement( "proxy-information" , "" , (JaxbNode) value , 0 );
  }
  public ProxyInfoType getProxyInformation()
  {
    ProxyInfoTypeImpl obj = null;

    // A new ProxyInfoTypeImpl on this node's owner document is built on every call and given to
    // getElement with slot 0.
    obj = new ProxyInfoTypeImpl( getOwnerDocument() );

    return (ProxyInfoType) super.getElement( "proxy-information" , "" , obj , 
          0 );
  }
  public void setBindPrefix( BindPrefixType value )
  {
    super.setElement( "bind-prefix" , "" , (JaxbNode) value , 1 );
  }
  public BindPrefixType getBindPrefix()
  {
    BindPrefixTypeImpl obj = null;

    obj = new BindPrefixTypeImpl( getOwnerDocument() );

    return (BindPrefixType) super.getElement( "bind-prefix" , "" , obj , 1 );
  }
  public void setXqsSources( XdsSourcesType value )
  {
    super.setElement( "xqs-sources" , "" , (JaxbNode) value , 2 );
  }
  public XdsSourcesType getXqsSources()
  {
    XdsSourcesTypeImpl obj = null;

    obj = new XdsSourcesTypeImpl( getOwnerDocument() );

    return (XdsSourcesType) super.getElement( "xqs-sources" , "" , obj , 2 );
  }

  public void populateNodeArray( XMLNode node )
  {
    // Matches direct children by local name and an empty namespace. It binds proxy-information,
    // bind-prefix and xqs-sources to slots 0, 1 and 2 before the superclass pass.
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

      // A null namespace is normalised so unqualified children match the empty-string checks.
      if (namespace == null)
        namespace = "";

      if ((name != null) && name.equals( "proxy-information" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 0 , n );

      if ((name != null) && name.equals( "bind-prefix" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 1 , n );

      if ((name != null) && name.equals( "xqs-sources" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 2 , n );

      n = (XMLNode) n.getNextSibling();
      i++;
    }

    super.populateNodeArray( node );
  }

  //////////////////////////////////
  // Schema related methods
  //////////////////////////////////
  protected static final Object[] _XdsConfigType =
        { "proxy-information" , "bind-prefix" , "xqs-sources" };

  /**
   * The slot numbers used above are indexes into this array.
   */
  protected Object[] getSchemaObject()
  {
    return _XdsConfigType;
  }
}
