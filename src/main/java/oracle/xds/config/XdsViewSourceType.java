/*
 * Accessors for a view-based source. They extend the common source accessors with format, fetch
 * and row settings, plus repository, query name, input parameters and data source values.
 */
package oracle.xds.config;

public interface XdsViewSourceType extends SourceType
{
  void                  setXMLFormat( String value );
  String                getXMLFormat();
  void                  setFetchSize( int value );
  int                   getFetchSize();
  void                  setRowTag( String value );
  String                getRowTag();
  void                  setSQLResultType( String value );
  String                getSQLResultType();
  void                  setRowIdAttr( String value );
  String                getRowIdAttr();
  /**
   * A boolean setting, so its getter uses the is prefix rather than get.
   */
  void                  setWSDLvisibility( boolean value );
  boolean               isWSDLvisibility();
  void                  setRepository( String value );
  String                getRepository();
  void                  setQueryName( String value );
  String                getQueryName();
  void                  setInputParameters( InputParamsType value );
  InputParamsType       getInputParameters();
  void                  setDataSource( String value );
  String                getDataSource();
}
