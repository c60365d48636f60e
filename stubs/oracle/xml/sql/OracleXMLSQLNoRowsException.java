// Stand-in for the XML SQL Utility's OracleXMLSQLNoRowsException, written here from its callers.
package oracle.xml.sql;

/** Raised by OracleXMLQuery.getXMLDOM when no row is left (when the query is set to raise it). */
public class OracleXMLSQLNoRowsException extends OracleXMLSQLException {
    public OracleXMLSQLNoRowsException(String msg) {
        super(msg, null);
    }
}
