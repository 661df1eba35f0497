/*
 * Turns the rows of a JDBC ResultSet into SQL INSERT statement text. The constructor reads the
 * metadata once, keeping a report of the columns and the "INSERT INTO table (cols ) " prefix.
 * toInsert then renders only the row under the cursor, so the caller advances with next() first.
 * toConstant chooses the literal form from each column's JDBC type. The static methods produce the
 * same text from a ResultSet without an instance.
 */
package magellan.sql;

import java.io.IOException;
import java.io.Writer;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HexFormat;

public class CreateInsertStatement { 
  private ResultSet resultSet;
  private String columnReport;
  private String insertInto;
  /**
   * Zero makes append write nothing and makes toInsert return an empty string.
   */
  private int columnCount;
  public CreateInsertStatement(String insertTableName, ResultSet resultSet) throws SQLException {
    super();
    this.resultSet = resultSet;
    ResultSetMetaData meta = resultSet.getMetaData();
    
    StringBuilder builder = new StringBuilder();
    // Every report line starts with "--", so the report can sit in a SQL script as comments.
    builder.append("--\tName\tDisplaySize\tType\tType\tPrecision\tScale\n");
    for(int i=1;i<=meta.getColumnCount();++i) {
      builder.append("-- \t");builder.append(meta.getColumnName(i));
      builder.append("\t");builder.append(meta.getColumnDisplaySize(i));
      builder.append("\t");builder.append(meta.getColumnTypeName(i));
      builder.append("\t");builder.append(meta.getColumnType(i));
      builder.append("\t");builder.append(meta.getPrecision(i));
      builder.append("\t");builder.append(meta.getScale(i));
      builder.append("\n");
      
    }
    columnReport = builder.toString();
    builder = new StringBuilder();
    builder.append("INSERT INTO ");
    builder.append(insertTableName);
    builder.append(" (");
    // The first name is written without a comma and each later one is preceded by one, so for
    // columns A and B the prefix is "INSERT INTO T (A,B ) ".
    builder.append(meta.getColumnName(1));

    for (int i = 2; i <= meta.getColumnCount(); ++i) {
      builder.append(","+ (meta.getColumnName(i)));
    }
    builder.append(" ) ");
     insertInto = builder.toString();
     columnCount =  meta.getColumnCount();
  }
  /**
   * Writes the report once, then one statement per remaining row, which uses up the shared cursor.
   */
  private void append(Writer writer) throws IOException, SQLException
  {
    if(columnCount==0) return;
   writer.append(columnReport);
    while(resultSet.next())
    {
    writer.append(insertInto);
    writer.append("VALUES ( ");

    writer.append(toConstant(resultSet, 1));

    for (int i = 2; i <= columnCount; ++i) {
      writer.append(',');
      writer.append(toConstant(resultSet, i));
    }
    writer.append(");\n");    
    }
    
  }


 /**
  * The cursor must already be on a row, after next() has returned true. For columns A and B this
  * gives, for example, INSERT INTO T (A,B ) VALUES ( 1,'x'); with no line break.
  */
 public String toInsert() throws SQLException {
   if(columnCount==0) return "";
    StringBuilder builder = new StringBuilder();
    builder.append(insertInto);
    builder.append("VALUES ( ");

    builder.append(toConstant(resultSet, 1));

    for (int i = 2; i <= columnCount; ++i) {
      builder.append(',');
      builder.append(toConstant(resultSet, i));
    }
    builder.append(");");
    return builder.toString();
 }
 /**
  * Reads the metadata again on every call. The numbers go through String.valueOf because
  * Writer.append takes character sequences.
  */
 private static void append(String tableName, ResultSet rs, Writer writer)
       throws SQLException, IOException {

    ResultSetMetaData meta = rs.getMetaData();
    if (meta.getColumnCount()==0) return;
    writer.append("--\tName\tDisplaySize\tType\tType\tPrecision\tScale\n");
    for(int i=1;i<=meta.getColumnCount();++i) {
      writer.append("-- \t");writer.append(meta.getColumnName(i));
      writer.append("\t");writer.append(String.valueOf(meta.getColumnDisplaySize(i)));
      writer.append("\t");writer.append(meta.getColumnTypeName(i));
      writer.append("\t");writer.append(String.valueOf(meta.getColumnType(i)));
      writer.append("\t");writer.append(String.valueOf(meta.getPrecision(i)));
      writer.append("\t");writer.append(String.valueOf(meta.getScale(i)));
      writer.append("\n");
      
    }
    StringBuilder builder = new StringBuilder();
    builder.append("INSERT INTO ");
    builder.append(tableName);
    builder.append(" (");
    builder.append(meta.getColumnName(1));

    for (int i = 2; i <= meta.getColumnCount(); ++i) {
      builder.append(","+ (meta.getColumnName(i)));
    }
    builder.append(" ) VALUES ( ");
    String insert = builder.toString();
    while(rs.next()) {
    writer.append(insert);
    writer.append(toConstant(rs, 1));

    for (int i = 2; i <= meta.getColumnCount(); ++i) {
      writer.append(',');
      writer.append(toConstant(rs, i));
    }
    writer.append(");\n");
    }
 }

  /**
   * Renders only the current row and ends with a line break, unlike the instance toInsert.
   */
  private static CharSequence toInsert(String tableName, ResultSet rs)
      throws SQLException {

    ResultSetMetaData meta = rs.getMetaData();
    if (meta.getColumnCount()==0) return "";
    StringBuilder builder = new StringBuilder();
    builder.append("INSERT INTO ");
    builder.append(tableName);
    builder.append(" (");
    builder.append(meta.getColumnName(1));

    for (int i = 2; i <= meta.getColumnCount(); ++i) {
      builder.append(","+ (meta.getColumnName(i)));
    }
    builder.append(" ) VALUES ( ");

    builder.append(toConstant(rs, 1));

    for (int i = 2; i <= meta.getColumnCount(); ++i) {
      builder.append(',');
      builder.append(toConstant(rs, i));
    }
    builder.append(");\n");
    return builder.toString();

  }

  /**
   * Numeric types are written as plain BigDecimal text, so 1E+3 becomes 1000. Binary types become
   * hex literals such as X'0a0b'. BOOLEAN becomes true or false. Every other type becomes a quoted
   * string literal.
   */
  private static CharSequence toConstant(ResultSet rs, int column)
      throws SQLException {

    CharSequence result;
     switch (rs.getMetaData().getColumnType(column)) {
     case Types.BIGINT :
     case Types.NUMERIC :
     case Types.DECIMAL :
     case Types.INTEGER :
     case Types.SMALLINT :
     case Types.FLOAT :
     case Types.DOUBLE : {
       // wasNull reports on the most recent read, so it is checked right after each get call.
       BigDecimal aDecimal = rs.getBigDecimal(column);
        if (rs.wasNull()) {
          result = "NULL";
        } else {
          result = aDecimal.toPlainString();
        }
        break;
     }
     case Types.BINARY :
     case Types.VARBINARY :
     case Types.LONGVARBINARY : {
       byte[] bytes = rs.getBytes(column);
        if (rs.wasNull()) {
          result = "NULL";
        } else {
          // For example, the bytes 0x0a 0x0b become X'0a0b'.
          result = "X'" + HexFormat.of().formatHex(bytes) + "'";
        }
        break;
     }
     case Types.BOOLEAN: {
       // getBoolean gives false for SQL NULL, so wasNull then replaces the result with NULL.
       boolean value = rs.getBoolean(column);
        result = Boolean.toString(value);
        if (rs.wasNull()) {
          result = "NULL";
        }
        break;
     }
     default : {
       // Every type not listed above, such as text or dates, is read through getString and quoted.
       String string = rs.getString(column);
        if (rs.wasNull()) {
          result = "NULL";
        } else {
          result = ("'" + doubleQuote(string) + "'");
        }
     }
     }

     return result;

  }

  private static String doubleQuote(String string) {
     // Doubles each single quote, so O'Brien becomes O''Brien inside the literal.
     return string.replaceAll("[']", "''");
  }
  
  public CharSequence getColumnReport() {
    return columnReport;
  }
  /**
   * Proxy to ResultSet.next()
   * @return ResultSet.next()
   * @throws SQLException
   */
  public boolean next() throws SQLException 
   {
    // Moves the same cursor that toInsert reads.
    return   resultSet.next();
   }

}
