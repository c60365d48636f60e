/*
 * Binds the prefix in its prefix attribute to the namespace URI held as its value.
 */
package oracle.xds.config;

public interface UsePrefixType
{
  void                  setValue( String value );
  String                getValue();
  void                  setPrefix( String value );
  String                getPrefix();
}
