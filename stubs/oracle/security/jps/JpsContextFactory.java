// Stand-in for the JPS (platform security) context factory, written here from its callers.
package oracle.security.jps;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import oracle.security.jps.service.credstore.CredentialStore;

/**
 * Gives security contexts whose credential store the host describes in a plain settings file:
 * the file named by the system property oracle.security.jps.credstore, else the class-path
 * resource jps-credstore.txt (format: see CredentialStore). Every context, whatever its name,
 * holds that one store, read anew each time a context is asked for.
 */
public class JpsContextFactory {
    public static final String STORE_PROPERTY = "oracle.security.jps.credstore";
    public static final String STORE_RESOURCE = "jps-credstore.txt";

    public static JpsContextFactory getContextFactory() {
        return new JpsContextFactory();
    }

    public JpsContext getContext(String name) throws IOException {
        String file = System.getProperty(STORE_PROPERTY);
        InputStream in = file != null ? new FileInputStream(file)
            : Thread.currentThread().getContextClassLoader().getResourceAsStream(STORE_RESOURCE);
        if (in == null)
            throw new IOException("no credential store: set " + STORE_PROPERTY + " or put " + STORE_RESOURCE + " on the class path");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            return new JpsContext(new CredentialStore(r));
        }
    }
}
