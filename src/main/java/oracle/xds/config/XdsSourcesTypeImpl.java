/*
 * Typed view over the list of configured sources, where wsdl-source, xqsview-source and
 * document-source children can be mixed. getWsdlSourceOrXqsviewSourceOrDocumentSource exposes that
 * list through getList on slot 0. createJaxbNode maps a child element to the matching nested
 * wrapper class. populateNodeArray feeds each recognised child into that same vector slot when an
 * element is read. The nested classes only supply element names and reuse the accessors of
 * WsdlSourceTypeImpl, XdsViewSourceTypeImpl and DocumentSourceTypeImpl.
 */
package oracle.xds.config;

import java.util.List;

import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class XdsSourcesTypeImpl
                                extends JaxbNode
                                implements
                                oracle.xds.config.XdsSourcesType
{
  ////////////////
  // Constructors
  ////////////////
  public XdsSourcesTypeImpl()
  {
  }
  public XdsSourcesTypeImpl( XMLDocument ownerDoc )
  {
    // Creates an element named xdsSourcesType with an empty namespace in the given document.
    super( "xdsSourcesType" , "" , ownerDoc );
  }
  public XdsSourcesTypeImpl( String name ,
                             String namespace ,
                             XMLDocument ownerDoc )
  {
    super( name , namespace , ownerDoc );
  }
  public XdsSourcesTypeImpl( XMLElement node )
  {
    super( node );
  }


  ///////////////////////////////////////////////////////////////////////
  // Implementation of the interface methods
  ///////////////////////////////////////////////////////////////////////
  public List getWsdlSourceOrXqsviewSourceOrDocumentSource()
  {
    // Slot 0 is the only slot this type uses, and all three source kinds share it. Empty strings
    // are passed for name and namespace, unlike the per-kind names given to setNodeVectorValue,
    // and this node is passed as the owner.
    return (List) super.getList( "" , "" , this , 0 );
  }

  public Object createJaxbNode( XMLNode n )
  {
    // Picks the wrapper class from the child's local name and namespace. Example: an unqualified
    // document-source element becomes a DocumentSourceImpl around that element, while an
    // unrecognised name falls through to the superclass.
    String name = n.getLocalName();
    String namespace = n.getNamespaceURI();

    // A null namespace is normalised so unqualified elements match the empty-string checks below.
    if (namespace == null)
        namespace = "";

    if (name.equals( "wsdl-source" ) &&
        namespace.equals( "" ))
        {
      XdsSourcesTypeImpl.WsdlSourceImpl obj = null;

      // The node is cast to XMLElement because each wrapper's single-argument constructor takes an
      // element.
      obj = new XdsSourcesTypeImpl.WsdlSourceImpl( (XMLElement) n );

      return obj;
    }

    if (name.equals( "xqsview-source" ) &&
        namespace.equals( "" ))
        {
      XdsSourcesTypeImpl.XqsviewSourceImpl obj = null;

      obj = new XdsSourcesTypeImpl.XqsviewSourceImpl( (XMLElement) n );

      return obj;
    }

    if (name.equals( "document-source" ) &&
        namespace.equals( "" ))
        {
      XdsSourcesTypeImpl.DocumentSourceImpl obj = null;

      obj = new XdsSourcesTypeImpl.DocumentSourceImpl( (XMLElement) n );

      return obj;
    }

    if (name.equals( "WsdlSourceOrXqsviewSourceOrDocumentSource" ) &&
        namespace.equals( "" ))
        {
      // A child named after the choice group itself becomes a java.lang.String simple value built
      // from its text, not a wrapper.
      return super.createSimpleType( "java.lang.String" , n.getText() );
    }

    // Names not matched above go to JaxbNode's own createJaxbNode.
    return super.createJaxbNode( n );
  }

  public void populateNodeArray( XMLNode node )
  {
    // Each unqualified source child is added to vector slot 0 under its own element name. Calls
    // are made in sibling order, so all three kinds go into one list; other children are not added
    // here.
    XMLNode n = (XMLNode) node.getFirstChild();

    int i = 0;

    while (n != null)
    {
      String name = n.getLocalName();
      String namespace = n.getNamespaceURI();

      // Children without a local name are stepped over.
      if (name == null)
        {
          n = (XMLNode) n.getNextSibling();
          i++;

          continue;
        }

      if (namespace == null)
        namespace = "";

      if ((name != null) &&
          name.equals( "wsdl-source" ) &&
          namespace.equals( "" ))
          super.setNodeVectorValue( "wsdl-source" , "" , this , 0 , n );

      if ((name != null) &&
          name.equals( "xqsview-source" ) &&
          namespace.equals( "" ))
          super.setNodeVectorValue( "xqsview-source" , "" , this , 0 , n );

      if ((name != null) &&
          name.equals( "document-source" ) &&
          namespace.equals( "" ))
          super.setNodeVectorValue( "document-source" , "" , this , 0 , n );

      n = (XMLNode) n.getNextSibling();
      i++;
    }

    // The superclass pass runs after every source child has been added.
    super.populateNodeArray( node );
  }

  //////////////////////////////////
  // Schema related methods
  //////////////////////////////////
  protected static final Object[] _WsdlSourceOrXqsviewSourceOrDocumentSource =
        {  };
  /**
   * Holds one entry, the empty choice-group array, at index 0, matching the single list slot.
   */
  protected static final Object[] _XdsSourcesType =
        { _WsdlSourceOrXqsviewSourceOrDocumentSource };

  protected Object[] getSchemaObject()
  {
    return _XdsSourcesType;
  }

  /////////////////////////////////
  // inner class definitions
  /////////////////////////////////

  /**
   * wsdl-source element
   */
  public static class WsdlSourceImpl
                                     extends WsdlSourceTypeImpl
                                     implements
                                     oracle.xds.config.XdsSourcesType.WsdlSource
  {
    ////////////////
    // Constructors
    ////////////////
    public WsdlSourceImpl()
    {
    }
    public WsdlSourceImpl( XMLDocument ownerDoc )
    {
      // Uses the element name wsdl-source, the same name createJaxbNode and populateNodeArray look
      // for.
      super( "wsdl-source" , "" , ownerDoc );
    }
    public WsdlSourceImpl( String name ,
                           String namespace ,
                           XMLDocument ownerDoc )
    {
      super( name , namespace , ownerDoc );
    }
    public WsdlSourceImpl( XMLElement node )
    {
      // createJaxbNode calls this constructor to wrap an existing wsdl-source element.
      super( node );
    }

  }


  /**
   * xqsview-source element
   */
  public static class XqsviewSourceImpl
                                       extends XdsViewSourceTypeImpl
                                       implements
                                       oracle.xds.config.XdsSourcesType.XqsviewSource
  {
    ////////////////
    // Constructors
    ////////////////
    public XqsviewSourceImpl()
    {
    }
    public XqsviewSourceImpl( XMLDocument ownerDoc )
    {
      // Uses the element name xqsview-source, the same name createJaxbNode and populateNodeArray
      // look for.
      super( "xqsview-source" , "" , ownerDoc );
    }
    public XqsviewSourceImpl( String name ,
                              String namespace ,
                              XMLDocument ownerDoc )
    {
      super( name , namespace , ownerDoc );
    }
    public XqsviewSourceImpl( XMLElement node )
    {
      // createJaxbNode calls this constructor to wrap an existing xqsview-source element.
      super( node );
    }

  }


  /**
   * document-source element
   */
  public static class DocumentSourceImpl
                                        extends DocumentSourceTypeImpl
                                        implements
                                        oracle.xds.config.XdsSourcesType.DocumentSource
  {
    ////////////////
    // Constructors
    ////////////////
    public DocumentSourceImpl()
    {
    }
    public DocumentSourceImpl( XMLDocument ownerDoc )
    {
      // Uses the element name document-source, the same name createJaxbNode and populateNodeArray
      // look for.
      super( "document-source" , "" , ownerDoc );
    }
    public DocumentSourceImpl( String name ,
                               String namespace ,
                               XMLDocument ownerDoc )
    {
      super( name , namespace , ownerDoc );
    }
    public DocumentSourceImpl( XMLElement node )
    {
      // createJaxbNode calls this constructor to wrap an existing document-source element.
      super( node );
    }

  }

}
