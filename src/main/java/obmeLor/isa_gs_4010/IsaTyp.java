/*
 * Maps the ISA_TYP database object type onto an eighteen-slot MutableStruct. Slots 0 to 15 hold
 * the sixteen ISA fields, slot 16 the segment delimiter and slot 17 the field delimiter, each with
 * a getter and setter on its fixed index. toDatum writes the struct as ISA_TYP, and create
 * rebuilds an object from a fetched STRUCT, sharing the static type and factory arrays.
 */
package obmeLor.isa_gs_4010;

import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;
import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

public class IsaTyp implements CustomDatum, CustomDatumFactory
{
	public static String _SQL_NAME = "ISA_TYP";
	public static final int _SQL_TYPECODE = 2002;
	protected MutableStruct _struct;
	/**
	 * Eighteen entries, each 1, which is java.sql.Types.CHAR rather than the VARCHAR used by GS
	 * and C043; the count must match the eighteen slots in the constructor and the indices 0 to 17
	 * in the accessors.
	 */
	static int[] _sqlType = { 1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1 };
	/**
	 * Entries stay null in this code; every slot is read back as String.
	 */
	static CustomDatumFactory[] _factory = new CustomDatumFactory[18];
	/**
	 * Kept after _sqlType and _factory, since static initializers run in text order and this
	 * constructor passes both arrays.
	 */
	static final IsaTyp _IsaTypFactory = new IsaTyp();

	public static CustomDatumFactory getFactory()
	{
		return _IsaTypFactory;
	}

	public IsaTyp()
	{
		this._struct = new MutableStruct(new Object[18], _sqlType, _factory);
	}

	/**
	 * Hands the connection and _SQL_NAME to MutableStruct, which produces the Datum from the
	 * struct's slots.
	 */
	public Datum toDatum(OracleConnection c) throws SQLException
	{
		return _struct.toDatum(c, _SQL_NAME);
	}
	/**
	 * A null Datum gives null; otherwise the Datum must be a STRUCT, or the cast throws
	 * ClassCastException. The result is a plain IsaTyp, so callers wanting the parse and format
	 * methods must use Isa's factory.
	 */
	public CustomDatum create(Datum d, int sqlType) throws SQLException
	{
		if (d == null)
		{
			return null;
		}
		IsaTyp o = new IsaTyp();
		o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
		return o;
	}

	/**
	 * Getters cast to String; a slot holding another type throws ClassCastException.
	 */
	public String getAuthorizationinfoqualifier01() throws SQLException
	{
		return (String)_struct.getAttribute(0);
	}

	public void setAuthorizationinfoqualifier01(String authorizationinfoqualifier01) throws SQLException
	{
		_struct.setAttribute(0, authorizationinfoqualifier01);
	}

	public String getAuthorizationinformation02() throws SQLException
	{
		return (String)_struct.getAttribute(1);
	}

	public void setAuthorizationinformation02(String authorizationinformation02) throws SQLException
	{
		_struct.setAttribute(1, authorizationinformation02);
	}

	public String getSecurityinformationqualifier03() throws SQLException
	{
		return (String)_struct.getAttribute(2);
	}

	public void setSecurityinformationqualifier03(String securityinformationqualifier03) throws SQLException
	{
		_struct.setAttribute(2, securityinformationqualifier03);
	}

	public String getSecurityinformation04() throws SQLException
	{
		return (String)_struct.getAttribute(3);
	}

	public void setSecurityinformation04(String securityinformation04) throws SQLException
	{
		_struct.setAttribute(3, securityinformation04);
	}

	public String getInterchangeidqualifier05() throws SQLException
	{
		return (String)_struct.getAttribute(4);
	}

	public void setInterchangeidqualifier05(String interchangeidqualifier05) throws SQLException
	{
		_struct.setAttribute(4, interchangeidqualifier05);
	}

	public String getInterchangesenderid06() throws SQLException
	{
		return (String)_struct.getAttribute(5);
	}

	public void setInterchangesenderid06(String interchangesenderid06) throws SQLException
	{
		_struct.setAttribute(5, interchangesenderid06);
	}

	public String getInterchangeidqualifier07() throws SQLException
	{
		return (String)_struct.getAttribute(6);
	}

	public void setInterchangeidqualifier07(String interchangeidqualifier07) throws SQLException
	{
		_struct.setAttribute(6, interchangeidqualifier07);
	}

	public String getInterchangereceiverid08() throws SQLException
	{
		return (String)_struct.getAttribute(7);
	}

	public void setInterchangereceiverid08(String interchangereceiverid08) throws SQLException
	{
		_struct.setAttribute(7, interchangereceiverid08);
	}

	public String getInterchangedate09() throws SQLException
	{
		return (String)_struct.getAttribute(8);
	}

	public void setInterchangedate09(String interchangedate09) throws SQLException
	{
		_struct.setAttribute(8, interchangedate09);
	}

	public String getInterchangetime10() throws SQLException
	{
		return (String)_struct.getAttribute(9);
	}

	public void setInterchangetime10(String interchangetime10) throws SQLException
	{
		_struct.setAttribute(9, interchangetime10);
	}

	public String getInterchangectrlstandardsid11() throws SQLException
	{
		return (String)_struct.getAttribute(10);
	}

	public void setInterchangectrlstandardsid11(String interchangectrlstandardsid11) throws SQLException
	{
		_struct.setAttribute(10, interchangectrlstandardsid11);
	}

	public String getInterchangecontrolversionnum12() throws SQLException
	{
		return (String)_struct.getAttribute(11);
	}

	public void setInterchangecontrolversionnum12(String interchangecontrolversionnum12) throws SQLException
	{
		_struct.setAttribute(11, interchangecontrolversionnum12);
	}

	public String getInterchangecontrolnumber13() throws SQLException
	{
		return (String)_struct.getAttribute(12);
	}

	public void setInterchangecontrolnumber13(String interchangecontrolnumber13) throws SQLException
	{
		_struct.setAttribute(12, interchangecontrolnumber13);
	}

	public String getAcknowledgmentrequested14() throws SQLException
	{
		return (String)_struct.getAttribute(13);
	}

	public void setAcknowledgmentrequested14(String acknowledgmentrequested14) throws SQLException
	{
		_struct.setAttribute(13, acknowledgmentrequested14);
	}

	public String getUsageindicator15() throws SQLException
	{
		return (String)_struct.getAttribute(14);
	}

	public void setUsageindicator15(String usageindicator15) throws SQLException
	{
		_struct.setAttribute(14, usageindicator15);
	}

	/**
	 * Slot 15 is the component separator; Isa.toStringBuffer copies it into X12Delimeter as the
	 * sub-field delimiter.
	 */
	public String getComponentelementseparator16() throws SQLException
	{
		return (String)_struct.getAttribute(15);
	}

	public void setComponentelementseparator16(String componentelementseparator16) throws SQLException
	{
		_struct.setAttribute(15, componentelementseparator16);
	}

	/**
	 * Slot 16 is not among the sixteen fields Isa.set writes; Isa's constructors fill it from
	 * X12Delimeter's segment delimiter.
	 */
	public String getSegmentdelim() throws SQLException
	{
		return (String)_struct.getAttribute(16);
	}

	public void setSegmentdelim(String segmentdelim) throws SQLException
	{
		_struct.setAttribute(16, segmentdelim);
	}

	/**
	 * Slot 17 comes after the segment delimiter slot; Isa's constructors fill it from
	 * X12Delimeter's field delimiter, and Isa.toStringBuffer reads it back first.
	 */
	public String getFielddelim() throws SQLException
	{
		return (String)_struct.getAttribute(17);
	}

	public void setFielddelim(String fielddelim) throws SQLException
	{
		_struct.setAttribute(17, fielddelim);
	}

}
