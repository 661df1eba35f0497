/*
 * Represents the ST segment as two fields, parsing it from delimited text and formatting it back
 * with an ST tag; storage and the database mapping come from the struct inherited from StTyp.
 */
package obmeLor.isa_gs_4010;

import obmeLor.SegmentFactory;
import obmeLor.StringBufferBuilder;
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
 * X12 segment ST (Transaction Set Header)
 * 
 */

public class St extends StTyp implements SegmentFactory, StringBufferBuilder
{
	static final St _StFactory = new St();

	public static CustomDatumFactory getFactory()
	{
		return _StFactory;
	}

	public St()
	{
		super();
	}

	/**
	 * Uses X12Delimeter's current field delimiter, which must be set before this constructor runs.
	 */
	public St(String segment)
	{
		String delim = X12Delimeter.getFieldDelim();
		Utility.parseSegment(this._struct, segment, delim);
	}

	public St(String segment, String delim)
	{
		Utility.parseSegment(this._struct, segment, delim);
	}

	/**
	 * Consumes the next queued segment and parses it with fieldDelim; subFieldDelim is unused.
	 */
	public CustomDatum createSegment(Utility.SegmentQueue segReader, String fieldDelim, String subFieldDelim)
	{
		return new St(segReader.nextSegment(), fieldDelim);
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		toStringBuffer(buf);
		return buf.toString();
	} 

	public void toStringBuffer(StringBuffer buf)
	{
		Utility.toStringBuffer(this._struct, "ST", buf);
	}

	/**
	 * Returns an St rather than its parent type, so fetched rows keep the parse and format
	 * methods; a null input gives null.
	 */
	public CustomDatum create(Datum d, int sqlType) throws SQLException
	{
		if (d == null)
		{
			return null;
		}
		St o = new St();
		o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
		return o;
	}
	public void set(String Transactionsetidentifiercode01,String Transactionsetcontrolnumber02) throws SQLException
	{
		setTransactionsetidentifiercode01(Transactionsetidentifiercode01);
		setTransactionsetcontrolnumber02(Transactionsetcontrolnumber02);
	}
}
