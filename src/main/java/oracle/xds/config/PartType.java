/*
 * One input part: its position as an integer, its name, its schema type as a qualified name, and
 * an XQuery sequence type describing its items.
 */
package oracle.xds.config;

import java.math.BigInteger;

public interface PartType
{
  void                  setPosition( BigInteger value );
  BigInteger            getPosition();
  void                  setName( String value );
  String                getName();
  void                  setSchemaType( QN value );
  QN                    getSchemaType();
  void                  setXquerySequence( XqSequenceType value );
  XqSequenceType        getXquerySequence();
}
