// Stand-in for the HTTPClient library's AuthorizationPrompter, written here from its callers.
package HTTPClient;

/** Asked for a user name and password when a server (or, forProxy, a proxy) challenges a request. */
public interface AuthorizationPrompter {
    /** The user name and password to answer with, or null for none. */
    NVPair getUsernamePassword(AuthorizationInfo challenge, boolean forProxy);
}
