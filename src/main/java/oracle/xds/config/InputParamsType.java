/*
 * Input parameters of a WSDL source: a typeMatch setting and a list of parts.
 */
package oracle.xds.config;

import java.util.List;

public interface InputParamsType
{
  void                  setTypeMatch( String value );
  String                getTypeMatch();
  List                  getPart();
}
