/*
 * Maps a database object type with three string attributes onto a MutableStruct, exposing each
 * attribute by a fixed index through typed getters and setters, and converting to and from Oracle
 * Datum values for JDBC.
 */
package obmeLor.isa_gs_4010;

import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

public class C043Typ implements CustomDatum, CustomDatumFactory
{
	public static final String _SQL_NAME = "V4010.C043_TYP";
	public static final int _SQL_TYPECODE = 2002;
	protected MutableStruct _struct;
	/**
	 * One SQL type per attribute, each 12, which is java.sql.Types.VARCHAR; the array length must
	 * equal the slot count passed in the constructor (3).
	 */
	static int[] _sqlType = { 12,12,12 };
	static CustomDatumFactory[] _factory = new CustomDatumFactory[3];
	/**
	 * Must stay below _sqlType and _factory: static fields initialize in text order, and this
	 * constructor reads both.
	 */
	static final C043Typ _C043TypFactory = new C043Typ();

	public static CustomDatumFactory getFactory()
	{
		return _C043TypFactory;
	}

	public C043Typ()
	{
		this._struct = new MutableStruct(new Object[3], _sqlType, _factory);
	}

	public Datum toDatum(OracleConnection c) throws SQLException
	{
		return _struct.toDatum(c, _SQL_NAME);
	}
	/**
	 * Returns null for a null Datum; any other Datum must be a STRUCT or the cast throws
	 * ClassCastException.
	 */
	public CustomDatum create(Datum d, int sqlType) throws SQLException
	{
		if (d == null)
		{
			return null;
		}
		C043Typ o = new C043Typ();
		o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
		return o;
	}

	public String getIndustrycode01() throws SQLException
	{
		return (String)_struct.getAttribute(0);
	}

	public void setIndustrycode01(String industrycode01) throws SQLException
	{
		_struct.setAttribute(0, industrycode01);
	}

	public String getIndustrycode02() throws SQLException
	{
		return (String)_struct.getAttribute(1);
	}

	public void setIndustrycode02(String industrycode02) throws SQLException
	{
		_struct.setAttribute(1, industrycode02);
	}

	public String getEntityidentifiercode03() throws SQLException
	{
		return (String)_struct.getAttribute(2);
	}

	public void setEntityidentifiercode03(String entityidentifiercode03) throws SQLException
	{
		_struct.setAttribute(2, entityidentifiercode03);
	}

}
