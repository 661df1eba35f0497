/*
 * Wraps one callable statement for GetISA13, prepared once; each getIsa13 call executes it again
 * and returns its integer result.
 */
package obmeLor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class Isa13{

    private CallableStatement proc;

    public Isa13(Connection conn) throws SQLException {
        proc = conn.prepareCall("{? = call  GetISA13}");
        proc.registerOutParameter(1,java.sql.Types.INTEGER);
    }

    public long getIsa13() throws SQLException{
        proc.execute();

        return proc.getLong(1);
    }

}
