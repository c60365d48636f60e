// Stand-in for the application server's web-service provider SPI (MessageContext), written here
// from its callers: a type only, the container that gives it is the host.
package oracle.webservices.provider;

/** The container's context of one request (nothing of it is read by the provider). */
public interface MessageContext {
}
