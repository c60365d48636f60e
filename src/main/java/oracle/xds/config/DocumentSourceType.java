/*
 * Settings of a document source: where the document lives, an optional translation of it into XML,
 * and a credential store and key, on top of the settings of SourceType.
 */
package oracle.xds.config;

public interface DocumentSourceType extends SourceType
{
  void                  setDocumentURL( String value );
  String                getDocumentURL();
  void                  setXMLTranslate( XMLTranslateType value );
  XMLTranslateType      getXMLTranslate();
  void                  setCredentialStore( String value );
  String                getCredentialStore();
  void                  setCredentialKey( String value );
  String                getCredentialKey();
}
