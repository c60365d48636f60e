// Stand-in for the JPS password credential, written here from its callers.
package oracle.security.jps.service.credstore;

/** A user name and password. */
public class PasswordCredential {
    private final String name;
    private final char[] password;

    public PasswordCredential(String name, char[] password) {
        this.name = name;
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public char[] getPassword() {
        return password;
    }
}
