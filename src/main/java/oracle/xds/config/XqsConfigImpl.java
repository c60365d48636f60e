/*
 * The xqs-config root element; its content is handled by XdsConfigTypeImpl, and this class only
 * supplies the element name.
 */
package oracle.xds.config;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;

public class XqsConfigImpl
                           extends XdsConfigTypeImpl
                           implements
                           oracle.xds.config.XqsConfig
{
  ////////////////
  // Constructors
  ////////////////
  public XqsConfigImpl()
  {
  }
  public XqsConfigImpl( XMLDocument ownerDoc )
  {
    // Created from a document alone, the root element is named xqs-config in no namespace.
    super( "xqs-config" , "" , ownerDoc );
  }
  public XqsConfigImpl( String name ,
                        String namespace ,
                        XMLDocument ownerDoc )
  {
    super( name , namespace , ownerDoc );
  }
  public XqsConfigImpl( XMLElement node )
  {
    super( node );
  }
}
