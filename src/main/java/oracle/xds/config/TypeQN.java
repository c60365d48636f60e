/*
 * Extends a qualified name with location and type strings.
 */
package oracle.xds.config;

public interface TypeQN extends QN {
    void setLocation(String value);
    String getLocation();

    void setType(String value);
    String getType();
}
