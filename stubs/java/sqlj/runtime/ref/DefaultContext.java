// Stands in for Oracle's SQLJ runtime (sqlj.runtime.ref.DefaultContext): a connection and its one
// execution context.
package sqlj.runtime.ref;

import java.sql.Connection;

import sqlj.runtime.ExecutionContext;

/**
 * Pairs a connection with one execution context and keeps a static default.
 */
public class DefaultContext {

    private static DefaultContext defaultContext;

    private final Connection conn;
    private final ExecutionContext execCtx = new ExecutionContext();

    public DefaultContext(Connection conn) {
        this.conn = conn;
    }

    public static DefaultContext getDefaultContext() {
        return defaultContext;
    }

    public static void setDefaultContext(DefaultContext ctx) {
        defaultContext = ctx;
    }

    public Connection getConnection() {
        return conn;
    }

    public ExecutionContext getExecutionContext() {
        return execCtx;
    }
}
