/*
 * Pairs an XML type, given as a qualified name, with a type class name.
 */
package oracle.xds.config;

public interface MappingType
{
  void                  setXmlType( QN value );
  QN                    getXmlType();
  void                  setTypeClass( String value );
  String                getTypeClass();
}
