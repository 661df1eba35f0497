/*
 * Maps the Oracle object type STC_TYP to Java as twelve attributes held in one MutableStruct: nine
 * strings and three nested C043 objects. A static instance serves as the factory; create wraps a
 * STRUCT read from the database and toDatum rebuilds one for writing. Getters and setters reach
 * each attribute by a fixed slot index.
 */
package obmeLor.isa_gs_4010;

import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

public class StcTyp implements CustomDatum, CustomDatumFactory
{
  public final static String _SQL_NAME = "STC_TYP";
  public final static int _SQL_TYPECODE = 2002;

  protected MutableStruct _struct =
    new MutableStruct(new Object[12], _sqlType, _factory);
  
  /**
   * 2002 is java.sql.Types.STRUCT and 12 is VARCHAR; slots 0, 9 and 10 are the nested objects,
   * matching the factories set below and the C043 casts in their getters.
   */
  static int[] _sqlType = { 2002, 12, 12, 12, 12, 12, 12, 12, 12, 2002, 2002, 12 };
  static CustomDatumFactory[] _factory = new CustomDatumFactory[12];
  /**
   * Only the STRUCT slots get a factory, which MutableStruct uses to turn those nested values into
   * C043; the string slots stay null.
   */
  static
  {
    _factory[0] = C043.getFactory();
    _factory[9] = C043.getFactory();
    _factory[10] = C043.getFactory();
  }
  /**
   * Declared after the arrays and the static block, because static initializers run in textual
   * order and this instance's struct is built from them.
   */
  static final StcTyp _StcTypFactory = new StcTyp();

  public static CustomDatumFactory getFactory()
  {
    return _StcTypFactory;
  }

  
  /**
   * Uses _SQL_NAME to identify the database type for the STRUCT built through connection c.
   */
  public Datum toDatum(OracleConnection c) throws SQLException
  {
    return _struct.toDatum(c, _SQL_NAME);
  }

  public CustomDatum create(Datum d, int sqlType) throws SQLException
  {
    // A null datum yields null; any non-null datum must be a STRUCT or the cast fails, and sqlType
    // is not consulted.
    if (d == null) return null;
    
    StcTyp o = new StcTyp();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  
  public C043 getHealthcareclaimstatus01() throws SQLException
  {
    return (C043) _struct.getAttribute(0);
  }
  
  public void setHealthcareclaimstatus01(C043 healthcareclaimstatus01) throws SQLException
  {
    _struct.setAttribute(0, healthcareclaimstatus01);
  }
  
  public String getDate02() throws SQLException
  {
    return (String) _struct.getAttribute(1);
  }
  
  public void setDate02(String date02) throws SQLException
  {
    _struct.setAttribute(1, date02);
  }
  
  public String getActioncode03() throws SQLException
  {
    return (String) _struct.getAttribute(2);
  }
  
  public void setActioncode03(String actioncode03) throws SQLException
  {
    _struct.setAttribute(2, actioncode03);
  }
  
  public String getMonetaryamount04() throws SQLException
  {
    return (String) _struct.getAttribute(3);
  }
  
  public void setMonetaryamount04(String monetaryamount04) throws SQLException
  {
    _struct.setAttribute(3, monetaryamount04);
  }
  
  public String getMonetaryamount05() throws SQLException
  {
    return (String) _struct.getAttribute(4);
  }
  
  public void setMonetaryamount05(String monetaryamount05) throws SQLException
  {
    _struct.setAttribute(4, monetaryamount05);
  }
  
  public String getDate06() throws SQLException
  {
    return (String) _struct.getAttribute(5);
  }
  
  public void setDate06(String date06) throws SQLException
  {
    _struct.setAttribute(5, date06);
  }
  
  public String getPaymentmethodcode07() throws SQLException
  {
    return (String) _struct.getAttribute(6);
  }
  
  public void setPaymentmethodcode07(String paymentmethodcode07) throws SQLException
  {
    _struct.setAttribute(6, paymentmethodcode07);
  }
  
  public String getDate08() throws SQLException
  {
    return (String) _struct.getAttribute(7);
  }
  
  public void setDate08(String date08) throws SQLException
  {
    _struct.setAttribute(7, date08);
  }
  
  public String getChecknumber09() throws SQLException
  {
    return (String) _struct.getAttribute(8);
  }
  
  public void setChecknumber09(String checknumber09) throws SQLException
  {
    _struct.setAttribute(8, checknumber09);
  }
  
  public C043 getHealthcareclaimstatus10() throws SQLException
  {
    return (C043) _struct.getAttribute(9);
  }
  
  public void setHealthcareclaimstatus10(C043 healthcareclaimstatus10) throws SQLException
  {
    _struct.setAttribute(9, healthcareclaimstatus10);
  }
  
  public C043 getHealthcareclaimstatus11() throws SQLException
  {
    return (C043) _struct.getAttribute(10);
  }
  
  public void setHealthcareclaimstatus11(C043 healthcareclaimstatus11) throws SQLException
  {
    _struct.setAttribute(10, healthcareclaimstatus11);
  }
  
  /**
   * Last slot, index 11; the indices 0 to 11 must line up with the positions in _sqlType and
   * _factory.
   */
  public String getFreeformmessagetext12() throws SQLException
  {
    return (String) _struct.getAttribute(11);
  }
  
  public void setFreeformmessagetext12(String freeformmessagetext12) throws SQLException
  {
    _struct.setAttribute(11, freeformmessagetext12);
  }
  
  
}
