package oracle.xds.config;

/**
 * xqs-config element: the root of an xqs-config.xml
 */
public interface XqsConfig extends javax.xml.bind.Element, XdsConfigType
{
}
