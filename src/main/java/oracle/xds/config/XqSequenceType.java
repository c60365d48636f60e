/*
 * An XQuery sequence type, given by the qualified name of its items.
 */
package oracle.xds.config;

public interface XqSequenceType
{
  void                  setItemType( QN value );
  QN                    getItemType();
}
