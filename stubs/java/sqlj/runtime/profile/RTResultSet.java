// Stands in for Oracle's SQLJ runtime (sqlj.runtime.profile.RTResultSet): the result set under an
// iterator.
package sqlj.runtime.profile;

import java.sql.ResultSet;
import java.sql.SQLException;

public interface RTResultSet {

    ResultSet getJDBCResultSet() throws SQLException;

    /** Closes the result set and the statement it came from. */
    void close() throws SQLException;
}
