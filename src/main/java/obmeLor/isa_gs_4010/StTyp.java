/*
 * Maps the Oracle object type ST_TYP to Java, keeping its two string attributes in one
 * MutableStruct. A shared static instance acts as the factory: create wraps a STRUCT read from the
 * database, and toDatum turns an instance back into a STRUCT.
 */
package obmeLor.isa_gs_4010;

import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

public class StTyp implements CustomDatum, CustomDatumFactory
{
  public final static String _SQL_NAME = "ST_TYP";
  public final static int _SQL_TYPECODE = 2002;

  protected MutableStruct _struct =
    new MutableStruct(new Object[2], _sqlType, _factory);
  
  /**
   * 12 is java.sql.Types.VARCHAR, so neither slot needs a nested factory and _factory stays all
   * null.
   */
  static int[] _sqlType = { 12, 12 };
  static CustomDatumFactory[] _factory = new CustomDatumFactory[2];
  /**
   * Must follow the two arrays: static initializers run in textual order, and an instance created
   * earlier would build its struct from null arrays.
   */
  static final StTyp _StTypFactory = new StTyp();

  public static CustomDatumFactory getFactory()
  {
    return _StTypFactory;
  }

  
  public Datum toDatum(OracleConnection c) throws SQLException
  {
    return _struct.toDatum(c, _SQL_NAME);
  }

  public CustomDatum create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;
    
    StTyp o = new StTyp();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  
  public String getTransactionsetidentifiercode01() throws SQLException
  {
    return (String) _struct.getAttribute(0);
  }
  
  public void setTransactionsetidentifiercode01(String transactionsetidentifiercode01) throws SQLException
  {
    _struct.setAttribute(0, transactionsetidentifiercode01);
  }
  
  public String getTransactionsetcontrolnumber02() throws SQLException
  {
    return (String) _struct.getAttribute(1);
  }
  
  public void setTransactionsetcontrolnumber02(String transactionsetcontrolnumber02) throws SQLException
  {
    _struct.setAttribute(1, transactionsetcontrolnumber02);
  }
  
  
}
