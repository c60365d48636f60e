// Stand-in for the XML SQL Utility's OracleXMLSQLException, written here from its callers.
package oracle.xml.sql;

/** An SQL error met while turning rows into XML (raised when the query is set to raise exceptions). */
public class OracleXMLSQLException extends RuntimeException {
    public OracleXMLSQLException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
