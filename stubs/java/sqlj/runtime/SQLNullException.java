// Stands in for Oracle's SQLJ runtime (sqlj.runtime.SQLNullException): a SQL NULL fetched into a
// Java primitive.
package sqlj.runtime;

import java.sql.SQLException;

public class SQLNullException extends SQLException {

    public SQLNullException() {
        super("cannot fetch null into primitive data type");
    }
}
