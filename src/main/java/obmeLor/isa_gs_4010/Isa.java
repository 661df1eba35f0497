/*
 * Represents the ISA interchange header as sixteen data fields plus two extra slots that hold the
 * field and segment delimiters. The constructors parse the segment text and then record
 * X12Delimeter's current delimiters in those two slots. toStringBuffer pushes the stored
 * delimiters back into X12Delimeter before writing, so formatting an ISA also changes the
 * delimiters that every later segment reads. Database loading goes through create and the
 * inherited IsaTyp struct.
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
 * X12 segment ISA (Interchange Control Header)
 * 
 */

public class Isa extends IsaTyp implements SegmentFactory, StringBufferBuilder
{
	static final Isa _IsaFactory = new Isa();

	public static CustomDatumFactory getFactory()
	{
		return _IsaFactory;
	}

	public Isa()
	{
		super();
	}

	/**
	 * Parses with X12Delimeter's field delimiter, then stores that delimiter and the segment
	 * delimiter in slots 17 and 16 so the object can later reproduce them.
	 */
	public Isa(String segment)
	{
		String delim = X12Delimeter.getFieldDelim();
		Utility.parseSegment(this._struct, segment, delim);
		try
		{
			this.setFielddelim(X12Delimeter.getFieldDelim());
			this.setSegmentdelim(X12Delimeter.getSegDelim());
		}
		catch (Exception e)
		{}
	}

	/**
	 * The delim argument only drives parsing; the stored field delimiter is read from
	 * X12Delimeter, so the two can differ if the caller passes a delimiter X12Delimeter does not
	 * hold.
	 */
	public Isa(String segment, String delim)
	{
		Utility.parseSegment(this._struct, segment, delim);
		try
		{
			this.setFielddelim(X12Delimeter.getFieldDelim());
			this.setSegmentdelim(X12Delimeter.getSegDelim());
		}
		catch (Exception e)
		{}
	}

	public CustomDatum createSegment(Utility.SegmentQueue segReader, String fieldDelim, String subFieldDelim)
	{
		return new Isa(segReader.nextSegment(), fieldDelim);
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		toStringBuffer(buf);
		return buf.toString();
	} 

	public void toStringBuffer(StringBuffer buf)
	{
		try
		{
			// Must run before the appends, which read the delimiters back from X12Delimeter. The
			// component separator in slot 15 becomes the sub-field delimiter, which C043's
			// one-argument constructor later parses with.
			X12Delimeter.setFieldDelim(this.getFielddelim());
			X12Delimeter.setSegDelim(this.getSegmentdelim());
			X12Delimeter.setSubFieldDelim(this.getComponentelementseparator16());
			// Writes ISA, then slots 0 to 15 each preceded by the field delimiter, then the
			// segment delimiter; with field * and segment ~, fields a to p give ISA*a*b*...*p~. A
			// null field is written as the text null.
			buf.append("ISA").append(X12Delimeter.getFieldDelim()).append(this.getAuthorizationinfoqualifier01()).append(X12Delimeter.getFieldDelim()).append(this.getAuthorizationinformation02()).append(X12Delimeter.getFieldDelim()).append(this.getSecurityinformationqualifier03()).append(X12Delimeter.getFieldDelim()).append(this.getSecurityinformation04()).append(X12Delimeter.getFieldDelim()).append(this.getInterchangeidqualifier05()).append(X12Delimeter.getFieldDelim()).append(this.getInterchangesenderid06()).append(X12Delimeter.getFieldDelim()).append(this.getInterchangeidqualifier07()).append(X12Delimeter.getFieldDelim()).append(this.getInterchangereceiverid08()).append(X12Delimeter.getFieldDelim()).append(this.getInterchangedate09()).append(X12Delimeter.getFieldDelim()).append(this.getInterchangetime10()).append(X12Delimeter.getFieldDelim()).append(this.getInterchangectrlstandardsid11()).append(X12Delimeter.getFieldDelim()).append(this.getInterchangecontrolversionnum12()).append(X12Delimeter.getFieldDelim()).append(this.getInterchangecontrolnumber13()).append(X12Delimeter.getFieldDelim()).append(this.getAcknowledgmentrequested14()).append(X12Delimeter.getFieldDelim()).append(this.getUsageindicator15()).append(X12Delimeter.getFieldDelim()).append(this.getComponentelementseparator16()).append(X12Delimeter.getSegDelim());
		}
		catch (Exception e)
		{
			// On failure the buffer may already hold part of the segment; the error is printed,
			// not rethrown.
			e.printStackTrace();
		}
	}

	public CustomDatum create(Datum d, int sqlType) throws SQLException
	{
		if (d == null)
		{
			return null;
		}
		Isa o = new Isa();
		o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
		return o;
	}
	/**
	 * Sets slots 0 to 15 only; the two delimiter slots keep whatever the constructor stored.
	 */
	public void set(String Authorizationinfoqualifier01,String Authorizationinformation02,String Securityinformationqualifier03,String Securityinformation04,String Interchangeidqualifier05,String Interchangesenderid06,String Interchangeidqualifier07,String Interchangereceiverid08,String Interchangedate09,String Interchangetime10,String Interchangectrlstandardsid11,String Interchangecontrolversionnum12,String Interchangecontrolnumber13,String Acknowledgmentrequested14,String Usageindicator15,String Componentelementseparator16) throws SQLException
	{
		setAuthorizationinfoqualifier01(Authorizationinfoqualifier01);
		setAuthorizationinformation02(Authorizationinformation02);
		setSecurityinformationqualifier03(Securityinformationqualifier03);
		setSecurityinformation04(Securityinformation04);
		setInterchangeidqualifier05(Interchangeidqualifier05);
		setInterchangesenderid06(Interchangesenderid06);
		setInterchangeidqualifier07(Interchangeidqualifier07);
		setInterchangereceiverid08(Interchangereceiverid08);
		setInterchangedate09(Interchangedate09);
		setInterchangetime10(Interchangetime10);
		setInterchangectrlstandardsid11(Interchangectrlstandardsid11);
		setInterchangecontrolversionnum12(Interchangecontrolversionnum12);
		setInterchangecontrolnumber13(Interchangecontrolnumber13);
		setAcknowledgmentrequested14(Acknowledgmentrequested14);
		setUsageindicator15(Usageindicator15);
		setComponentelementseparator16(Componentelementseparator16);
	}
}
