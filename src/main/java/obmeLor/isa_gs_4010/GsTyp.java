/*
 * Maps the GS_TYP database object type, eight string attributes, onto a MutableStruct; each field
 * has a getter and setter bound to a fixed slot index, and toDatum and create convert between this
 * object and an Oracle STRUCT.
 */
package obmeLor.isa_gs_4010;

import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

public class GsTyp implements CustomDatum, CustomDatumFactory
{
	/**
	 * Passed to MutableStruct.toDatum as the target type name when the object is written.
	 */
	public static String _SQL_NAME = "GS_TYP";
	public static final int _SQL_TYPECODE = 2002;
	protected MutableStruct _struct;
	/**
	 * Eight entries, one per attribute, each 12 (java.sql.Types.VARCHAR); the length must match
	 * the eight-slot array in the constructor and the slot indices 0 to 7 used by the accessors.
	 */
	static int[] _sqlType = { 12,12,12,12,12,12,12,12 };
	/**
	 * All eight entries stay null in this code; every attribute is read back through a String
	 * cast.
	 */
	static CustomDatumFactory[] _factory = new CustomDatumFactory[8];
	/**
	 * Declared after _sqlType and _factory because static fields initialize in text order and the
	 * constructor passes both arrays.
	 */
	static final GsTyp _GsTypFactory = new GsTyp();

	public static CustomDatumFactory getFactory()
	{
		return _GsTypFactory;
	}

	public GsTyp()
	{
		this._struct = new MutableStruct(new Object[8], _sqlType, _factory);
	}

	public Datum toDatum(OracleConnection c) throws SQLException
	{
		return _struct.toDatum(c, _SQL_NAME);
	}
	/**
	 * A null Datum yields null; a non-STRUCT Datum fails the cast with ClassCastException. The new
	 * struct reuses the shared static type and factory arrays.
	 */
	public CustomDatum create(Datum d, int sqlType) throws SQLException
	{
		if (d == null)
		{
			return null;
		}
		GsTyp o = new GsTyp();
		o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
		return o;
	}

	/**
	 * Every getter casts its slot to String, so a slot holding another type throws
	 * ClassCastException.
	 */
	public String getFunctionalidentifiercode01() throws SQLException
	{
		return (String)_struct.getAttribute(0);
	}

	public void setFunctionalidentifiercode01(String functionalidentifiercode01) throws SQLException
	{
		_struct.setAttribute(0, functionalidentifiercode01);
	}

	public String getApplicationsenderscode02() throws SQLException
	{
		return (String)_struct.getAttribute(1);
	}

	public void setApplicationsenderscode02(String applicationsenderscode02) throws SQLException
	{
		_struct.setAttribute(1, applicationsenderscode02);
	}

	public String getApplicationreceiverscode03() throws SQLException
	{
		return (String)_struct.getAttribute(2);
	}

	public void setApplicationreceiverscode03(String applicationreceiverscode03) throws SQLException
	{
		_struct.setAttribute(2, applicationreceiverscode03);
	}

	public String getDate04() throws SQLException
	{
		return (String)_struct.getAttribute(3);
	}

	public void setDate04(String date04) throws SQLException
	{
		_struct.setAttribute(3, date04);
	}

	public String getTime05() throws SQLException
	{
		return (String)_struct.getAttribute(4);
	}

	public void setTime05(String time05) throws SQLException
	{
		_struct.setAttribute(4, time05);
	}

	public String getGroupcontrolnumber06() throws SQLException
	{
		return (String)_struct.getAttribute(5);
	}

	public void setGroupcontrolnumber06(String groupcontrolnumber06) throws SQLException
	{
		_struct.setAttribute(5, groupcontrolnumber06);
	}

	public String getResponsibleagencycode07() throws SQLException
	{
		return (String)_struct.getAttribute(6);
	}

	public void setResponsibleagencycode07(String responsibleagencycode07) throws SQLException
	{
		_struct.setAttribute(6, responsibleagencycode07);
	}

	public String getVerreleaseindustryidcode08() throws SQLException
	{
		return (String)_struct.getAttribute(7);
	}

	public void setVerreleaseindustryidcode08(String verreleaseindustryidcode08) throws SQLException
	{
		_struct.setAttribute(7, verreleaseindustryidcode08);
	}

}
