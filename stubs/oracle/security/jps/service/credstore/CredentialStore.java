// Stand-in for the JPS credential store service, written here from its callers.
package oracle.security.jps.service.credstore;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Named credential maps, read from a plain settings file: a line "[map name]" starts a map (for a
 * web site the name is host:port:realm), each following line "key = user:password" adds a password
 * credential under that key (the user name ends at the first ':'); blank lines and lines starting
 * with '#' are skipped.
 */
public class CredentialStore {
    private final Map<String, CredentialMap> maps = new HashMap<>();

    public CredentialStore(BufferedReader settings) throws IOException {
        CredentialMap map = null;
        for (String line; (line = settings.readLine()) != null;) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                map = maps.computeIfAbsent(line.substring(1, line.length() - 1).trim(), n -> new CredentialMap());
                continue;
            }
            int eq = line.indexOf('=');
            int colon = line.indexOf(':', eq + 1);
            if (map == null || eq < 0 || colon < 0)
                throw new IOException("credential store: not \"key = user:password\" under a [map]: " + line);
            String user = line.substring(eq + 1, colon).trim();
            map.put(line.substring(0, eq).trim(), new PasswordCredential(user, line.substring(colon + 1).toCharArray()));
        }
    }

    /** The map of that name, or null. */
    public CredentialMap getCredentialMap(String name) {
        return maps.get(name);
    }
}
