/*
 * Settings of a WSDL source on top of SourceType: the WSDL's URL, the operation to call, the
 * service, port type and port as qualified names, the input parameters and a type map.
 */
package oracle.xds.config;

public interface WsdlSourceType extends SourceType
{
  void                  setWsdlURL( String value );
  String                getWsdlURL();
  void                  setOperation( String value );
  String                getOperation();
  void                  setService( QN value );
  QN                    getService();
  void                  setPortType( QN value );
  QN                    getPortType();
  void                  setPort( QN value );
  QN                    getPort();
  void                  setInputParameters( InputParamsType value );
  InputParamsType       getInputParameters();
  void                  setTypeMap( TypeMapType value );
  TypeMapType           getTypeMap();
}
