/*
 * Maps a document-source element onto DocumentSourceType, building on SourceTypeImpl for the
 * shared source fields. Its four own children, documentURL, XMLTranslate, credentialStore and
 * credentialKey, live in slots 4 to 7, after the four inherited names that fill slots 0 to 3 of
 * _DocumentSourceType. String fields go through JaxbDatatypeConverter as lexical text and
 * XMLTranslate as an XMLTranslateTypeImpl node; populateNodeArray records existing children in
 * their slots before handing the node to SourceTypeImpl.
 */
package oracle.xds.config;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class DocumentSourceTypeImpl
                                    extends SourceTypeImpl
                                    implements
                                    oracle.xds.config.DocumentSourceType
{
  ////////////////
  // Constructors
  ////////////////
  public DocumentSourceTypeImpl()
  {
  }
  public DocumentSourceTypeImpl( XMLDocument ownerDoc )
  {
    super( "documentSourceType" , "" , ownerDoc );
  }
  public DocumentSourceTypeImpl( String name ,
                                 String namespace ,
                                 XMLDocument ownerDoc )
  {
    super( name , namespace , ownerDoc );
  }
  public DocumentSourceTypeImpl( XMLElement node )
  {
    super( node );
  }


  ///////////////////////////////////////////////////////////////////////
  // Implementation of the interface methods
  ///////////////////////////////////////////////////////////////////////
  public void setDocumentURL( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    // Slot 4 is the position of documentURL in _DocumentSourceType; moving a name in that array
    // means changing the index in its setter, getter and populateNodeArray together.
    super.setJaxbElement( "documentURL" , "" , lexval , 4 );
  }
  public String getDocumentURL()
  {
    String lexval = (String) super.getJaxbElement( "documentURL" , "" , 4 );

    return (String) JaxbDatatypeConverter.parseString( lexval );
  }
  public void setXMLTranslate( XMLTranslateType value )
  {
    // The value is stored as an element node, so it must be a JaxbNode such as
    // XMLTranslateTypeImpl.
    super.setElement( "XMLTranslate" , "" , (JaxbNode) value , 5 );
  }
  public XMLTranslateType getXMLTranslate()
  {
    XMLTranslateTypeImpl obj = null;

    obj = new XMLTranslateTypeImpl( getOwnerDocument() );

    return (XMLTranslateType) super.getElement( "XMLTranslate" , "" , obj , 
          5 );
  }
  public void setCredentialStore( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    // The credential store and key are kept as plain child element text, read back unchanged
    // through parseString.
    super.setJaxbElement( "credentialStore" , "" , lexval , 6 );
  }
  public String getCredentialStore()
  {
    String lexval = (String) super.getJaxbElement( "credentialStore" , "" , 6 );

    return (String) JaxbDatatypeConverter.parseString( lexval );
  }
  public void setCredentialKey( String value )
  {
    String lexval = JaxbDatatypeConverter.printString( value );

    super.setJaxbElement( "credentialKey" , "" , lexval , 7 );
  }
  public String getCredentialKey()
  {
    String lexval = (String) super.getJaxbElement( "credentialKey" , "" , 7 );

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

      if (name == null)
        {
          n = (XMLNode) n.getNextSibling();
          i++;

          continue;
        }

      if (namespace == null)
        namespace = "";

      // Only unqualified children with these four names are recorded; an inherited child such as
      // function-name matches none of the tests here.
      if ((name != null) && name.equals( "documentURL" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 4 , n );

      if ((name != null) && name.equals( "XMLTranslate" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 5 , n );

      if ((name != null) && name.equals( "credentialStore" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 6 , n );

      if ((name != null) && name.equals( "credentialKey" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 7 , n );

      n = (XMLNode) n.getNextSibling();
      i++;
    }

    super.populateNodeArray( node );
  }

  //////////////////////////////////
  // Schema related methods
  //////////////////////////////////
  protected static final Object[] _DocumentSourceType =
        { "function-name" , "cache-properties" , "output-element" , 
          "error-message" , "documentURL" , "XMLTranslate" , 
          "credentialStore" , "credentialKey" };

  /**
   * The array's order fixes the slot numbers: function-name 0 through credentialKey 7.
   */
  protected Object[] getSchemaObject()
  {
    return _DocumentSourceType;
  }
}
