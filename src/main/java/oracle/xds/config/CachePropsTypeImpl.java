/*
 * Maps a cache-properties element onto CachePropsType: timeToLive is a child element kept as text
 * at slot 0 and in-memory a child element wrapped as InMemoryImpl at slot 1, the slots being the
 * positions of the two names in _CachePropsType. Setters turn values into their lexical form
 * before storing and getters parse them back. populateNodeArray fills the slots from an existing
 * element's children, and InMemoryImpl keeps its two flags as attributes of the in-memory element.
 */
package oracle.xds.config;

import java.math.BigInteger;

import oracle.xml.jaxb.JaxbDatatypeConverter;
import oracle.xml.jaxb.JaxbNode;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLElement;
import oracle.xml.parser.v2.XMLNode;

public class CachePropsTypeImpl
                                extends JaxbNode
                                implements
                                oracle.xds.config.CachePropsType
{
  ////////////////
  // Constructors
  ////////////////
  public CachePropsTypeImpl()
  {
  }
  public CachePropsTypeImpl( XMLDocument ownerDoc )
  {
    super( "cachePropsType" , "" , ownerDoc );
  }
  public CachePropsTypeImpl( String name ,
                             String namespace ,
                             XMLDocument ownerDoc )
  {
    super( name , namespace , ownerDoc );
  }
  public CachePropsTypeImpl( XMLElement node )
  {
    super( node );
  }


  ///////////////////////////////////////////////////////////////////////
  // Implementation of the interface methods
  ///////////////////////////////////////////////////////////////////////
  public void setTimeToLive( BigInteger value )
  {
    // A BigInteger such as 300 becomes the text "300" before it is stored as the timeToLive
    // element.
    String lexval = JaxbDatatypeConverter.printInteger( value );

    super.setJaxbElement( "timeToLive" , "" , lexval , 0 );
  }
  public BigInteger getTimeToLive()
  {
    String lexval = (String) super.getJaxbElement( "timeToLive" , "" , 0 );

    // The stored text is parsed back, so "300" yields the BigInteger 300.
    return (BigInteger) JaxbDatatypeConverter.parseInteger( lexval );
  }
  public void setInMemory( CachePropsType.InMemory value )
  {
    // The value must be a JaxbNode, as InMemoryImpl is, or the cast throws ClassCastException.
    super.setElement( "in-memory" , "" , (JaxbNode) value , 1 );
  }
  public CachePropsType.InMemory getInMemory()
  {
    CachePropsTypeImpl.InMemoryImpl obj = null;

    obj = new CachePropsTypeImpl.InMemoryImpl( getOwnerDocument() );

    return (CachePropsType.InMemory) super.getElement( "in-memory" , "" , 
          obj , 1 );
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

      // Each recognised child is recorded in the slot its accessor uses, timeToLive in 0 and
      // in-memory in 1; children under other names or in a namespace are not recorded here.
      if ((name != null) && name.equals( "timeToLive" ) &&
          namespace.equals( "" ))
          super.setNodeArrayValue( 0 , n );

      if ((name != null) && name.equals( "in-memory" ) &&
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
  protected static final Object[] _CachePropsType =
        { "timeToLive" , "in-memory" };

  protected Object[] getSchemaObject()
  {
    return _CachePropsType;
  }

  /////////////////////////////////
  // inner class definitions
  /////////////////////////////////

  /**
   * in-memory element
   */
  public static class InMemoryImpl
                                   extends JaxbNode
                                   implements
                                   oracle.xds.config.CachePropsType.InMemory
  {
    ////////////////
    // Constructors
    ////////////////
    public InMemoryImpl()
    {
    }
    /**
     * Created from a document alone, the element is named in-memory with no namespace.
     */
    public InMemoryImpl( XMLDocument ownerDoc )
    {
      super( "in-memory" , "" , ownerDoc );
    }
    public InMemoryImpl( String name ,
                         String namespace ,
                         XMLDocument ownerDoc )
    {
      super( name , namespace , ownerDoc );
    }
    public InMemoryImpl( XMLElement node )
    {
      super( node );
    }

    public void setUseDiskCache( boolean value )
    {
      String lexval = JaxbDatatypeConverter.printBoolean( value );

      // Unlike the outer fields, the flags are attributes of the in-memory element, written as the
      // lexical boolean true or false.
      super.setJaxbAttr( "useDiskCache" , "" , lexval );
    }
    public boolean isUseDiskCache()
    {
      String lexval = (String) super.getJaxbAttr( "useDiskCache" , "" );
      boolean value = (boolean) JaxbDatatypeConverter.parseBoolean( lexval );

      // Both branches yield the parsed value: false stays false and true is returned as is.
      return (!value) ? false : (boolean) value;
    }
    public void setUseSpool( boolean value )
    {
      String lexval = JaxbDatatypeConverter.printBoolean( value );

      super.setJaxbAttr( "useSpool" , "" , lexval );
    }
    public boolean isUseSpool()
    {
      String lexval = (String) super.getJaxbAttr( "useSpool" , "" );
      boolean value = (boolean) JaxbDatatypeConverter.parseBoolean( lexval );

      return (!value) ? false : (boolean) value;
    }

    /**
     * The in-memory element has no child-element slots, hence an empty schema array.
     */
    protected static final Object[] _InMemory =
          {  };

    protected Object[] getSchemaObject()
    {
      return _InMemory;
    }
  }
}
