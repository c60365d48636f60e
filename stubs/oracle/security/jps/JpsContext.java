// Stand-in for the JPS (platform security) context, written here from its callers.
package oracle.security.jps;

import oracle.security.jps.service.credstore.CredentialStore;

/** A security context; its one service is the credential store. */
public class JpsContext {
    private final CredentialStore store;

    JpsContext(CredentialStore store) {
        this.store = store;
    }

    /** The service of that type, or null when the context has none. */
    public Object getServiceInstance(Class<?> type) {
        return type.isInstance(store) ? store : null;
    }
}
