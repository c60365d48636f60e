// Stand-in for the JPS credential map, written here from its callers.
package oracle.security.jps.service.credstore;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The credentials of one map of the store, by key. */
public class CredentialMap {
    private final Map<String, PasswordCredential> credentials = new LinkedHashMap<>();

    void put(String key, PasswordCredential credential) {
        credentials.put(key, credential);
    }

    /** The credential under that key, or null. */
    public PasswordCredential getCredential(String key) {
        return credentials.get(key);
    }

    public Set<String> keySet() {
        return credentials.keySet();
    }

    public int size() {
        return credentials.size();
    }

    public boolean isEmpty() {
        return credentials.isEmpty();
    }
}
