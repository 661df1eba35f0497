// Stands in for Oracle's SQLJ runtime (oracle.sqlj.runtime.Oracle), which no registry serves:
// only the member the SQLJ-translated code calls, over plain JDBC.
package oracle.sqlj.runtime;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import sqlj.runtime.ref.DefaultContext;

public class Oracle {

    /**
     * Opens the connection that the connect.properties file at propertiesPath names (sqlj.url,
     * sqlj.user, sqlj.password) with auto-commit off and installs it as the default context.
     */
    public static DefaultContext connect(Class<?> caller, String propertiesPath) throws SQLException, IOException {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(propertiesPath)) {
            p.load(in);
        }
        Connection conn = DriverManager.getConnection(p.getProperty("sqlj.url"), p.getProperty("sqlj.user"), p.getProperty("sqlj.password"));
        conn.setAutoCommit(false);
        DefaultContext ctx = new DefaultContext(conn);
        DefaultContext.setDefaultContext(ctx);
        return ctx;
    }
}
