/*
 * How a document is translated into XML: a method, a schema file, a target namespace and the name
 * of the root element.
 */
package oracle.xds.config;

public interface XMLTranslateType
{
  void                  setMethod( String value );
  String                getMethod();
  void                  setSchemaFile( String value );
  String                getSchemaFile();
  void                  setTargetNS( String value );
  String                getTargetNS();
  void                  setRootName( String value );
  String                getRootName();
}
