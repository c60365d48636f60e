// Stand-in for the HTTPClient library's AuthorizationInfo, written here from its callers.
package HTTPClient;

/** An authentication challenge: the server (or proxy) that sent it and the realm it names. */
public class AuthorizationInfo {
    private final String host;
    private final int port;
    private final String realm;

    AuthorizationInfo(String host, int port, String realm) {
        this.host = host;
        this.port = port;
        this.realm = realm;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getRealm() {
        return realm;
    }
}
