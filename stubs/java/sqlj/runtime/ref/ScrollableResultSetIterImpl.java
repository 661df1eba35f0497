// Stands in for Oracle's SQLJ runtime (sqlj.runtime.ref.ScrollableResultSetIterImpl): the base of
// generated iterator classes.
package sqlj.runtime.ref;

import java.sql.SQLException;

import sqlj.runtime.profile.RTResultSet;

public class ScrollableResultSetIterImpl {

    private final RTResultSet rtrs;

    public ScrollableResultSetIterImpl(RTResultSet rtrs) throws SQLException {
        this.rtrs = rtrs;
    }

    /** Usable once this constructor has run, so from a subclass's field initializers. */
    public int findColumn(String name) throws SQLException {
        return rtrs.getJDBCResultSet().findColumn(name);
    }

    public boolean next() throws SQLException {
        return rtrs.getJDBCResultSet().next();
    }

    public void close() throws SQLException {
        rtrs.close();
    }
}
