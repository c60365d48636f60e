/*
 * The sources of a configuration: one mixed list holding WSDL, view and document sources, each
 * kind typed by the nested interface for its element.
 */
package oracle.xds.config;

import java.util.List;

public interface XdsSourcesType
{
  List                  getWsdlSourceOrXqsviewSourceOrDocumentSource();

  /**
   * wsdl-source element
   */
  public interface WsdlSource extends WsdlSourceType
  {
  }

  /**
   * xqsview-source element
   */
  public interface XqsviewSource extends XdsViewSourceType
  {
  }

  /**
   * document-source element
   */
  public interface DocumentSource extends DocumentSourceType
  {
  }
}
