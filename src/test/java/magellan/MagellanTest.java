/*
 * Checks the magellan helpers by calling each one and comparing its result with a literal. The
 * string maths, formatting, delimited-string, ordered-map, builder and SQL helpers are covered.
 * Most tests need nothing outside the JVM, but one captures System.out and one opens an in-memory
 * H2 database. Expected strings are exact, so a change to spacing, quoting or ordering in a helper
 * breaks these assertions.
 */
package magellan;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import magellan.math.StringMath;
import magellan.sql.ConnectionFactory;
import magellan.sql.CreateInsertStatement;
import magellan.util.*;

/**
 * magellan's string, collection, builder and SQL helpers.
 */
public class MagellanTest {

  @Test
  void stringMathAndFormatter() {
    // A StringMath built with false parses both operands as decimals, so "1.5" plus "2.25" gives
    // "3.75".
    assertEquals("3.75", new StringMath(false).add("1.5", "2.25"));
    assertEquals("x", new StringMath(true).add("1.5", "x"));
    assertThrows(NumberFormatException.class, () -> new StringMath(false).subtract("x", "1"));
    assertEquals(new BigDecimal("2"), new StringMath(true).subtract(new BigDecimal("2"), "x"));
    assertEquals("-4", new StringMath(false).negate("4"));
    // strip0 drops trailing fractional zeros, so "1.500" becomes "1.5".
    assertEquals("1.5", StringMath.strip0(new BigDecimal("1.500")));
    // The blanks around the value go, and so do the leading zero and the trailing zeros: "
    // 0120.500 " gives "120.5".
    assertEquals("120.5", Formatter.stripLeadingAndTrailingZero(" 0120.500 "));
    assertEquals("12", Formatter.moneyToString("12.00"));
    assertEquals("3.50", Formatter.moneyToString00("3.5"));
    // Each comma-separated number keeps only its digits, and the leading 1 of the first is
    // dropped, leaving ten digits.
    assertArrayEquals(new String[] { "8005550100", "5550101" }, Formatter.x12FormatPhone("1 (800) 555-0100, 555-0101"));
    // lengthen pads with blanks on the right up to the given width, so "ab" at width 4 becomes
    // "ab" plus two blanks.
    assertEquals("ab  ", Formatter.lengthen("ab", 4));
    assertEquals("c", Formatter.leftTrim("ababc", "ab"));
    assertEquals("c", Formatter.rightTrim("cabab", "ab"));
    // The expected result is "b" even though the first argument is null.
    assertEquals("b", Formatter.search(null, " ", "b"));
  }

  @Test
  void csvQuotesAndSplitsBackToTheSameFields() throws Exception {
    CSV csv = new CSV();
    String[] values = { "a", "b,c", "say \"hi\"", null };
    String line = csv.join(values);
    // Fields holding a comma or a quote are wrapped in quotes, and inner quotes are doubled. The
    // null field becomes nothing after the last comma.
    assertEquals("a,\"b,c\",\"say \"\"hi\"\"\",", line);
    // Splitting undoes the quoting. The null that was joined comes back as an empty string, so the
    // round trip is not exact for nulls.
    assertArrayEquals(new String[] { "a", "b,c", "say \"hi\"", "" }, csv.split(line));
    assertArrayEquals(new String[] { "a", "b", "c" }, csv.split("a,b,c"));
    // A trailing comma yields a final empty field rather than being dropped.
    assertArrayEquals(new String[] { "a", "" }, csv.split("a,"));
  }

  @Test
  void delimitedStringsAndArrays() throws Exception {
    PipedString piped = new PipedString();
    // The pipe inside "a|b" is removed rather than escaped, so the joined line splits back as
    // "ab". A null becomes an empty field.
    assertEquals("ab||c", piped.join(new String[] { "a|b", null, "c" }));
    assertArrayEquals(new String[] { "ab", "", "c" }, piped.split("ab||c"));
    TabbedString tabbed = new TabbedString();
    assertArrayEquals(new String[] { "a", "", "c" }, tabbed.split(tabbed.join(new String[] { "a", null, "c" })));
    // Padding out to index 3 gives four entries, with the two added entries empty.
    assertArrayEquals(new String[] { "w", "x", "", "" }, StringArray.pad(new String[] { "w", "x" }, 1, 3));
    // System.out is swapped for a buffer so the timestamp line can be read back. The finally
    // restores it so later output is not lost.
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf));
    try {
      LogTimeStamp.logTime("started");
    } finally {
      System.setOut(out);
    }
    // The line must be a two-digit, two-digit, four-digit date, then a time with milliseconds, the
    // message and one line break.
    assertTrue(buf.toString().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\.\\d{3} started\\R"), buf.toString());
  }

  @Test
  void listMapsKeepPutOrder() {
    ListMap<String, Integer> map = new ListMap<String, Integer>();
    map.put("b", 1);
    map.put("a", 2);
    // In ListMap a second put of "b" replaces the value but keeps the key's first position.
    map.put("b", 3);
    assertEquals("{b=3, a=2}", map.toString());
    ListMap2<String, Integer> map2 = new ListMap2<String, Integer>();
    // With putEnd set, a re-put key moves to the end, so "b" follows "a" and "c".
    map2.setPutEnd(true);
    map2.put("b", 1);
    map2.put("a", 2);
    map2.put("c", 4);
    map2.put("b", 3);
    assertEquals(List.of("a", "c", "b"), new ArrayList<String>(map2.keySet()));
    // Removing a value through the values view removes its entry from the map.
    map2.values().remove(4);
    // The entry set prints entries as key:value, not key=value.
    assertEquals("[a:2, b:3]", map2.entrySet().toString());
  }

  @Test
  void listMap2ViewsFollowEveryChangeOfTheMap() {
    ListMap2<String, Integer> map = new ListMap2<String, Integer>();
    map.put("a", 1);
    map.put("x", 0);
    map.put("y", 0);
    // putAll adds "b", merge adds "c" because it was absent, and compute returning null removes
    // "x". The two-argument remove drops "y" only because its value matches 0.
    map.putAll(Map.of("b", 2));
    map.merge("c", 3, Integer::sum);
    map.compute("x", (k, v) -> null);
    map.remove("y", 0);
    map.keySet().remove("a");
    assertEquals(List.of("b", "c"), new ArrayList<String>(map.keySet()));
    // The result must equal a plain Map with the same pairs, so equals compares by content with
    // any Map implementation.
    assertEquals(Map.of("b", 2, "c", 3), map);
    @SuppressWarnings("unchecked")
    ListMap2<String, Integer> copy = (ListMap2<String, Integer>) map.clone();
    copy.put("d", null);
    assertEquals("[b:2, c:3]", map.entrySet().toString());
    assertEquals("[b:2, c:3, d:null]", copy.entrySet().toString());
    // hashCode must match that of an ordinary map holding the same pairs.
    assertEquals(Map.of("b", 2, "c", 3).hashCode(), map.hashCode());
  }

  /** Records how Builder configured it. */
  public static class Configured implements HasProperties {
    /**
     * Set by setProperties from the property named by the prefix plus ".colour", or null if
     * absent.
     */
    String colour;

    public void setProperties(String prefix, Properties p) {
      colour = p.getProperty(prefix + ".colour");
    }

    public Properties getProperties(String prefix) {
      throw new UnsupportedOperationException();
    }
  }

  @Test
  void builderCreatesAndConfiguresEachNamedObject() throws Exception {
    Properties config = new Properties();
    config.setProperty("one.class", Configured.class.getName());
    config.setProperty("one.colour", "red");
    config.setProperty("two.class", "java.util.ArrayList");
    // Names are split on the comma and the tab and trimmed. Each name's ".class" entry gives the
    // class to create, and the created object receives properties under that name as prefix, which
    // is how "one" gets "red".
    Object[] built = Builder.build(" one,\ttwo", config);
    assertEquals("red", ((Configured) built[0]).colour);
    assertEquals(ArrayList.class, built[1].getClass());
    // A null name list yields an empty array rather than an exception.
    assertEquals(0, Builder.build((String) null, config).length);
  }

  @Test
  void connectionFactoryAndInsertStatements() throws Exception {
    Properties p = new Properties();
    p.setProperty("appdb.driverClass", "org.h2.Driver");
    p.setProperty("appdb.url", "jdbc:h2:mem:magellanTest");
    p.setProperty("appdb.user", "sa");
    // This password does not match the one the database was created with below, so a connection is
    // only made if the factory goes on to password2.
    p.setProperty("appdb.password", "wrong");
    p.setProperty("appdb.password2", "");
    // An H2 in-memory database lives only while a connection to it is open. This one creates it
    // with an empty password and keeps it open until the finally block.
    Connection keeper = java.sql.DriverManager.getConnection("jdbc:h2:mem:magellanTest", "sa", "");
    Connection conn = ConnectionFactory.getConnection("appdb", p);
    // Asking again for the same name must return the same connection object.
    assertSame(conn, ConnectionFactory.getConnection("appdb", p));
    try (Statement st = conn.createStatement()) {
      st.execute("CREATE TABLE t (id INT, name VARCHAR(20), amt DECIMAL(10,2), ok BOOLEAN)");
      st.execute("INSERT INTO t VALUES (1, 'it''s', 1E3, TRUE), (2, NULL, NULL, NULL)");
      ResultSet rs = st.executeQuery("SELECT * FROM t ORDER BY id");
      CreateInsertStatement insert = new CreateInsertStatement("t2", rs);
      // Each column is reported as a commented line of tab-separated name, size, type name and
      // JDBC type code, where 12 is VARCHAR.
      assertTrue(insert.getColumnReport().toString().contains("-- \tNAME\t20\tCHARACTER VARYING\t12\t"));
      insert.next();
      // Strings are quoted with the inner quote doubled, 1E3 in a DECIMAL(10,2) column prints as
      // 1000.00, and the boolean prints in lower case.
      assertEquals("INSERT INTO t2 (ID,NAME,AMT,OK ) VALUES ( 1,'it''s',1000.00,true);", insert.toInsert());
      insert.next();
      assertEquals("INSERT INTO t2 (ID,NAME,AMT,OK ) VALUES ( 2,NULL,NULL,NULL);", insert.toInsert());
      insert = new CreateInsertStatement("t3", st.executeQuery("SELECT CAST(X'0102' AS BINARY(2)) B, X'0a' V"));
      insert.next();
      // Binary values are written as X'..' hex literals.
      assertEquals("INSERT INTO t3 (B,V ) VALUES ( X'0102',X'0a');", insert.toInsert());
    } finally {
      conn.close();
      keeper.close();
      // Removing the cached entry lets another test ask for "appdb" and get a fresh connection.
      ConnectionFactory.removeConnection("appdb");
    }
  }
}
