/*
 * Declares a qualified name: a text value with prefix and namespace attributes.
 */
package oracle.xds.config;

public interface QN {
    void setValue(String value);
    String getValue();

    void setPrefix(String value);
    String getPrefix();

    void setNamespace(String value);
    String getNamespace();
}
