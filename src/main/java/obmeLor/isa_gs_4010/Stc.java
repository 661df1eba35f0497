/*
 * Turns STC segment text into a typed row and back. The constructors hand a raw segment, with
 * field and sub-field delimiters, to Utility along with the inherited twelve-slot struct,
 * toStringBuffer writes the struct out under the STC tag, and createSegment lets a reader build
 * one from the next queued segment. The create override makes rows read from the database come
 * back as Stc too.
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

public class Stc extends StcTyp implements SegmentFactory, StringBufferBuilder
{
  static final Stc _StcFactory = new Stc();

  public static CustomDatumFactory getFactory()
  {
    return _StcFactory;
  }

  public Stc()
  {
    super();
  }

  /**
   * Uses the process-wide delimiters from X12Delimeter; the three-argument constructor takes them
   * explicitly instead.
   */
  public Stc(String segment)
  {
    final String delim = X12Delimeter.getFieldDelim();
    final String subFieldDelim = X12Delimeter.getSubFieldDelim();
    Utility.parseSegmentWithSubFields(_struct, segment, delim, subFieldDelim, _sqlType, _factory);
  }

  public Stc(String segment, String delim, String subFieldDelim)
  {
    Utility.parseSegmentWithSubFields(_struct, segment, delim, subFieldDelim, _sqlType, _factory);
  }

 //implement SegmentFactory method
  public CustomDatum createSegment(Utility.SegmentQueue segReader, String fieldDelim, String subFieldDelim)
  {
    // Each call consumes exactly one segment from the queue.
    return new Stc(segReader.nextSegment(), fieldDelim, subFieldDelim);
  }

  public String toString()
  {
    final StringBuffer buf = new StringBuffer();
    toStringBuffer(buf);
    return buf.toString();
  }

  public void toStringBuffer(StringBuffer buf)
  {
    Utility.toStringBuffer(_struct, "STC", buf);
  }

  public CustomDatum create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;

    // Without this override the inherited create would yield a plain StcTyp, which lacks the
    // segment-format toString.
    Stc o = new Stc();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  
  
  /**
   * Calls the twelve setters in attribute order; if one throws, the attributes set before it keep
   * their new values.
   */
  public void set(C043 healthcareclaimstatus01, String date02, String actioncode03, String monetaryamount04, String monetaryamount05, String date06, String paymentmethodcode07, String date08, String checknumber09, C043 healthcareclaimstatus10, C043 healthcareclaimstatus11, String freeformmessagetext12) throws SQLException
  {
      setHealthcareclaimstatus01(healthcareclaimstatus01);
      setDate02(date02);
      setActioncode03(actioncode03);
      setMonetaryamount04(monetaryamount04);
      setMonetaryamount05(monetaryamount05);
      setDate06(date06);
      setPaymentmethodcode07(paymentmethodcode07);
      setDate08(date08);
      setChecknumber09(checknumber09);
      setHealthcareclaimstatus10(healthcareclaimstatus10);
      setHealthcareclaimstatus11(healthcareclaimstatus11);
      setFreeformmessagetext12(freeformmessagetext12);
  }  

}
