// Stand-in for Oracle JDBC's oracle.sql.TIMESTAMPTZ, written here from its callers: a type only,
// since it can only be bound through an OraclePreparedStatement, which no served driver gives.
package oracle.sql;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Calendar;

/** A timestamp with the time zone of the calendar it is made with. */
public class TIMESTAMPTZ {
    public TIMESTAMPTZ(Connection conn, Timestamp timestamp, Calendar calendar) {
    }
}
