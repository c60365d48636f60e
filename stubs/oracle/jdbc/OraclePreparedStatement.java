// Stand-in for Oracle JDBC's OraclePreparedStatement, written here from its callers (a type only:
// no served driver's statement is one, so SQLFunction reports dateTime arguments as unsupported).
package oracle.jdbc;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.sql.TIMESTAMPTZ;

/** A prepared statement that can bind a timestamp with time zone. */
public interface OraclePreparedStatement extends PreparedStatement {
    void setTIMESTAMPTZ(int parameterIndex, TIMESTAMPTZ value) throws SQLException;
}
