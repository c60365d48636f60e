/*
 * Declares get and set pairs for a proxy host, port and credential key, all held as strings.
 */
package oracle.xds.config;

public interface ProxyInfoType {
    void setProxyHost(String value);
    String getProxyHost();

    void setProxyPort(String value);
    String getProxyPort();

    void setProxyCredentialKey(String value);
    String getProxyCredentialKey();
}
