/*
 * Wraps a DOM element holding use-prefix children as a BindPrefixType, keeping those children in a
 * list at schema slot 0. When an element is loaded, populateNodeArray files each unqualified
 * use-prefix child into that list, and createJaxbNode supplies the UsePrefixTypeImpl wrapper for
 * such a child; getUsePrefix reads the list back. Other children are left to JaxbNode's own
 * handling.
 */
package oracle.xds.config;

import java.util.List;

import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class BindPrefixTypeImpl
                                extends JaxbNode
                                implements
                                oracle.xds.config.BindPrefixType
{
  ////////////////
  // Constructors
  ////////////////
  public BindPrefixTypeImpl()
  {
  }
  public BindPrefixTypeImpl( XMLDocument ownerDoc )
  {
    // Created from a document alone, the element is named bindPrefixType in no namespace.
    super( "bindPrefixType" , "" , ownerDoc );
  }
  public BindPrefixTypeImpl( String name ,
                             String namespace ,
                             XMLDocument ownerDoc )
  {
    super( name , namespace , ownerDoc );
  }
  public BindPrefixTypeImpl( XMLElement node )
  {
    super( node );
  }


  ///////////////////////////////////////////////////////////////////////
  // Implementation of the interface methods
  ///////////////////////////////////////////////////////////////////////
  public List getUsePrefix()
  {
    // Slot 0 matches the single entry of _BindPrefixType; the list holds the use-prefix children
    // collected by populateNodeArray.
    return (List) super.getList( "use-prefix" , "" , this , 0 );
  }

  public Object createJaxbNode( XMLNode n )
  {
    String name = n.getLocalName();
    String namespace = n.getNamespaceURI();

    // A child without a namespace URI counts as being in the empty namespace, so unqualified
    // use-prefix elements match.
    if (namespace == null)
        namespace = "";

    if (name.equals( "use-prefix" ) &&
        namespace.equals( "" ))
        {
      UsePrefixTypeImpl obj = null;

      obj = new UsePrefixTypeImpl( (XMLElement) n );

      return obj;
    }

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

      // Nodes with no local name, such as text between elements, are stepped over.
      if (name == null)
        {
          n = (XMLNode) n.getNextSibling();
          i++;

          continue;
        }

      if (namespace == null)
        namespace = "";

      if ((name != null) &&
          name.equals( "use-prefix" ) &&
          namespace.equals( "" ))
          super.setNodeVectorValue( "use-prefix" , "" , this , 0 , n );

      n = (XMLNode) n.getNextSibling();
      i++;
    }

    // After its own children are filed, the base class is given the same node to finish loading.
    super.populateNodeArray( node );
  }

  //////////////////////////////////
  // Schema related methods
  //////////////////////////////////
  protected static final Object[] _UsePrefix =
        {  };
  protected static final Object[] _BindPrefixType =
        { _UsePrefix };

  protected Object[] getSchemaObject()
  {
    return _BindPrefixType;
  }
}
