// Stand-in for the HTTPClient library's NVPair, written here from its callers.
package HTTPClient;

/** A name and a value (a prompter answers a challenge with user name and password). */
public class NVPair {
    private final String name;
    private final String value;

    public NVPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
