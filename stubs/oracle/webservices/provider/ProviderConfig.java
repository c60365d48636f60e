// Stand-in for the application server's web-service provider SPI (ProviderConfig), written here
// from its callers: a type only, the container that gives it is the host.
package oracle.webservices.provider;

import javax.xml.namespace.QName;

/** What the container tells a Provider when it sets it up. */
public interface ProviderConfig {
    /** The container's context (a javax.servlet.ServletContext in a web container). */
    Object getContainerContext();

    QName getWSDLService();

    QName getWSDLPort();
}
