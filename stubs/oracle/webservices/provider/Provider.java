// Stand-in for the application server's web-service provider SPI (oracle.webservices.provider.Provider),
// written here from its callers: a type only, the container that drives it is the host.
package oracle.webservices.provider;

import javax.xml.soap.SOAPMessage;

/** A web-service endpoint the container loads: set up once, then handed each request message. */
public interface Provider {
    void init(ProviderConfig config) throws ProviderException;

    SOAPMessage processMessage(SOAPMessage request, MessageContext context) throws ProviderException;

    void destroy() throws ProviderException;
}
