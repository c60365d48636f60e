// Stand-in for the application server's web-service provider SPI (ProviderException), written here
// from its callers: a type only. Unchecked, as XDSViewProvider raises it from a method that does not declare it.
package oracle.webservices.provider;

/** A Provider's failure, which the container reports to the client. */
public class ProviderException extends RuntimeException {
    public ProviderException(String msg) {
        super(msg);
    }

    public ProviderException(Throwable cause) {
        super(cause);
    }
}
