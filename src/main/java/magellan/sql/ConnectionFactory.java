package magellan.sql;

import taltaza.LocalGlobalProperties;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * <link>taltaza.LocalGlobalProperties</link> defines the structure of the <code>prefix</code>.
 * 
 *
 */
public class ConnectionFactory {
  /**
   * Connections are kept by prefix, so every caller using the same prefix shares one instance.
   */
  static Map<String, Connection> connections = new HashMap<String, Connection>();
  
  /**
   * Create a new or find an existing connection using parameters configured by <code>p</code> where
   * <code>p</code> defines all <class>Properties</class> necessary to construct a <class>Connnection</class> instance.
   * The <code>prefix</code> is the root name off  name, such as <code>app.mydb</code>, and the
   * source properties begin with <code>app.mydb.</code>
   * @param prefix property prefix for source properties.
   * @param p <class>Properties</class> source.
   * @return <class>Connection</class> instance.
   * @throws Exception Possible exceptions from
   * <li><class>Properties</class></li>
   * <li><class>Class</class> or</li>
   * <li><class>DriverManager.getConnection</class></li>
   */
  public static Connection getConnection(String prefix, Properties p) throws Exception {
    // A cached connection is reused unless it is missing or closed; a closed one is replaced
    // below.
    Connection connection = connections.get(prefix);
    if (connection == null || connection.isClosed()) {
      LocalGlobalProperties lgProperties = new LocalGlobalProperties(prefix, p);
      String driverClassName = lgProperties.getProperty("driverClass");
      // Class.forName is called only when no registered driver has exactly this class name.
      // Loading the class lets its static initializer register it with DriverManager.
      if (!driverRegistered(driverClassName)) {
        Class.forName(driverClassName);
      }
      String url = lgProperties.getProperty("url");
      String user = lgProperties.getProperty("user");
      String password = lgProperties.getProperty("password");

      // The driver receives only the properties returned by removePrefix. The password retry below
      // edits this same set.
      Properties modifiedProperties = lgProperties.removePrefix();
      try {
        connection = DriverManager.getConnection(url, modifiedProperties);
      } catch (SQLException sqlexc) {
        // retry with password2
        String fallbackPassword = modifiedProperties.getProperty("password2", "NOPASSWORD");
        // Any SQLException triggers exactly one retry, with password replaced by password2 or the
        // fixed default when password2 is absent. A second failure propagates.
        modifiedProperties.setProperty("password", fallbackPassword);
        connection = DriverManager.getConnection(url, modifiedProperties);
      }
      // Only a connection that opened is cached.
      connections.put(prefix, connection);
    }
    return connection;
  }
  
  /**
   * The connection is dropped from the cache but not closed; closing it is left to the caller.
   */
  public static Connection removeConnection(String prefix)
  {
    return connections.remove(prefix);
  }
  private static boolean driverRegistered(String driverClassName) {
    Enumeration<Driver> driverEnumerator = DriverManager.getDrivers();
    while (driverEnumerator.hasMoreElements()) {
      Driver driver = driverEnumerator.nextElement();
      if (driver.getClass().getName().equals(driverClassName)) return true;
    }
    return false;
  }

}
