// Stands in for Oracle's SQLJ runtime (sqlj.runtime.ref.OraRTResultSet): an iterator's result set
// together with the statement it owns.
package sqlj.runtime.ref;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;

import sqlj.runtime.profile.RTResultSet;

public class OraRTResultSet implements RTResultSet {

    private final OracleResultSet rs;
    private final OraclePreparedStatement stmt;

    /** The profile key and the last argument (null in the callers) are not used here. */
    public OraRTResultSet(OracleResultSet rs, OraclePreparedStatement stmt, String profileKey, Object unused) {
        this.rs = rs;
        this.stmt = stmt;
    }

    public ResultSet getJDBCResultSet() {
        return rs;
    }

    public void close() throws SQLException {
        rs.close();
        stmt.close();
    }
}
