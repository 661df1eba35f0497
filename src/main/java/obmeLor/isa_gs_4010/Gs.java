/*
 * Represents the GS segment as eight string fields, parsing it from delimited text and formatting
 * it back with a GS tag; the data lives in the MutableStruct inherited from GsTyp, so the same
 * object can also be stored to or loaded from the database.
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
 * X12 segment GS (Functional Group Header)
 * 
 */

public class Gs extends GsTyp implements SegmentFactory, StringBufferBuilder
{
	static final Gs _GsFactory = new Gs();

	public static CustomDatumFactory getFactory()
	{
		return _GsFactory;
	}

	public Gs()
	{
		super();
	}

	/**
	 * Uses X12Delimeter's current field delimiter, so that delimiter must be set beforehand.
	 */
	public Gs(String segment)
	{
		String delim = X12Delimeter.getFieldDelim();
		Utility.parseSegment(this._struct, segment, delim);
	}

	public Gs(String segment, String delim)
	{
		Utility.parseSegment(this._struct, segment, delim);
	}

	/**
	 * Takes the next segment off the queue and parses it with fieldDelim; subFieldDelim is not
	 * used here.
	 */
	public CustomDatum createSegment(Utility.SegmentQueue segReader, String fieldDelim, String subFieldDelim)
	{
		return new Gs(segReader.nextSegment(), fieldDelim);
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		toStringBuffer(buf);
		return buf.toString();
	} 

	public void toStringBuffer(StringBuffer buf)
	{
		Utility.toStringBuffer(this._struct, "GS", buf);
	}

	public CustomDatum create(Datum d, int sqlType) throws SQLException
	{
		if (d == null)
		{
			return null;
		}
		Gs o = new Gs();
		o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
		return o;
	}
	/**
	 * Arguments map to attribute slots 0 to 7 in order; if a setter throws, the earlier slots keep
	 * their new values.
	 */
	public void set(String Functionalidentifiercode01,String Applicationsenderscode02,String Applicationreceiverscode03,String Date04,String Time05,String Groupcontrolnumber06,String Responsibleagencycode07,String Verreleaseindustryidcode08) throws SQLException
	{
		setFunctionalidentifiercode01(Functionalidentifiercode01);
		setApplicationsenderscode02(Applicationsenderscode02);
		setApplicationreceiverscode03(Applicationreceiverscode03);
		setDate04(Date04);
		setTime05(Time05);
		setGroupcontrolnumber06(Groupcontrolnumber06);
		setResponsibleagencycode07(Responsibleagencycode07);
		setVerreleaseindustryidcode08(Verreleaseindustryidcode08);
	}
}
