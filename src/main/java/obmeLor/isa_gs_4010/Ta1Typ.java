/*
 * Maps the Oracle object type TA1_TYP to Java as five string attributes kept in one MutableStruct.
 * A static instance is the factory whose create wraps a STRUCT read from the database, and toDatum
 * builds a STRUCT from an instance through a given connection.
 */
package obmeLor.isa_gs_4010;

import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

public class Ta1Typ implements CustomDatum, CustomDatumFactory
{
  public final static String _SQL_NAME = "TA1_TYP";
  public final static int _SQL_TYPECODE = 2002;

  protected MutableStruct _struct =
    new MutableStruct(new Object[5], _sqlType, _factory);
  
  /**
   * Every slot is 12, java.sql.Types.VARCHAR, so all five factory entries stay null.
   */
  static int[] _sqlType = { 12, 12, 12, 12, 12 };
  static CustomDatumFactory[] _factory = new CustomDatumFactory[5];
  /**
   * Declared after the arrays because static initializers run in textual order and this instance's
   * struct is built from them.
   */
  static final Ta1Typ _Ta1TypFactory = new Ta1Typ();

  public static CustomDatumFactory getFactory()
  {
    return _Ta1TypFactory;
  }

  
  public Datum toDatum(OracleConnection c) throws SQLException
  {
    return _struct.toDatum(c, _SQL_NAME);
  }

  public CustomDatum create(Datum d, int sqlType) throws SQLException
  {
    // Null in gives null out; a non-STRUCT datum fails the cast, and sqlType is ignored.
    if (d == null) return null;
    
    Ta1Typ o = new Ta1Typ();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  
  public String getInterchangecontrolnumber01() throws SQLException
  {
    return (String) _struct.getAttribute(0);
  }
  
  public void setInterchangecontrolnumber01(String interchangecontrolnumber01) throws SQLException
  {
    _struct.setAttribute(0, interchangecontrolnumber01);
  }
  
  public String getInterchangedate02() throws SQLException
  {
    return (String) _struct.getAttribute(1);
  }
  
  public void setInterchangedate02(String interchangedate02) throws SQLException
  {
    _struct.setAttribute(1, interchangedate02);
  }
  
  public String getInterchangetime03() throws SQLException
  {
    return (String) _struct.getAttribute(2);
  }
  
  public void setInterchangetime03(String interchangetime03) throws SQLException
  {
    _struct.setAttribute(2, interchangetime03);
  }
  
  public String getInterchangeackcode04() throws SQLException
  {
    return (String) _struct.getAttribute(3);
  }
  
  public void setInterchangeackcode04(String interchangeackcode04) throws SQLException
  {
    _struct.setAttribute(3, interchangeackcode04);
  }
  
  /**
   * Slot 4 is the last of five; adding an attribute means growing the Object array, _sqlType and
   * _factory together.
   */
  public String getInterchangenotecode05() throws SQLException
  {
    return (String) _struct.getAttribute(4);
  }
  
  public void setInterchangenotecode05(String interchangenotecode05) throws SQLException
  {
    _struct.setAttribute(4, interchangenotecode05);
  }
  
  
}
