/*
 * Wraps a three-string composite element so it can be parsed from delimited text, written back
 * out, and read from database STRUCT values; parsing and formatting go to Utility, and storage is
 * the MutableStruct inherited from C043Typ.
 */
package obmeLor.isa_gs_4010;

import obmeLor.StringBufferBuilder;
import obmeLor.SubFieldFactory;
import obmeLor.Utility;
import obmeLor.X12Delimeter;

import java.sql.SQLException;

import oracle.jpub.runtime.MutableStruct;
import oracle.sql.CustomDatum;
import oracle.sql.CustomDatumFactory;
import oracle.sql.Datum;
import oracle.sql.STRUCT;

/**
 * 
 * Composite field
 * 
 */

public class C043 extends C043Typ implements SubFieldFactory, StringBufferBuilder
{
	static final C043 _C043Factory = new C043();

	public static CustomDatumFactory getFactory()
	{
		return _C043Factory;
	}

	public C043()
	{
		super();
	}

	/**
	 * Splits on X12Delimeter's current sub-field delimiter, so that delimiter must be set before
	 * this runs.
	 */
	public C043(String compositefield)
	{
		String delim = X12Delimeter.getSubFieldDelim();
		Utility.parseCompositeField(this._struct, compositefield, delim);
	}

	public C043(String compositefield, String delim)
	{
		Utility.parseCompositeField(this._struct, compositefield, delim);
	}

	public CustomDatum createSubField(String data, String delim)
	{
		return new C043(data, delim);
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		toStringBuffer(buf);
		return buf.toString();
	} 

	public void toStringBuffer(StringBuffer buf)
	{
		Utility.toStringBuffer(this._struct, buf);
	}

	/**
	 * Overrides the parent so that rows decoded through getFactory come back as C043 and keep the
	 * parse and format methods.
	 */
	public CustomDatum create(Datum d, int sqlType) throws SQLException
	{
		if (d == null)
		{
			return null;
		}
		C043 o = new C043();
		o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
		return o;
	}
	/**
	 * Setters run in argument order; if one throws, the earlier values stay set.
	 */
	public void set(String Industrycode01,String Industrycode02,String Entityidentifiercode03) throws SQLException
	{
		setIndustrycode01(Industrycode01);
		setIndustrycode02(Industrycode02);
		setEntityidentifiercode03(Entityidentifiercode03);
	}
}
