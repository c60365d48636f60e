/*
 * Accessors for the configuration root: a version attribute plus proxy information, bind prefix
 * and source list children, each handled as a typed value.
 */
package oracle.xds.config;

public interface XdsConfigType 
{
  void                  setVersion( String value );
  String                getVersion();
  void                  setProxyInformation( ProxyInfoType value );
  ProxyInfoType         getProxyInformation();
  void                  setBindPrefix( BindPrefixType value );
  BindPrefixType        getBindPrefix();
  void                  setXqsSources( XdsSourcesType value );
  XdsSourcesType        getXqsSources();
}
