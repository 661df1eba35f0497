/*
 * Turns TA1 segment text into a typed row and back. The constructors hand a raw segment and the
 * field delimiter to Utility along with the inherited five-slot struct, toStringBuffer writes the
 * struct under the TA1 tag, and createSegment builds one from the next queued segment. The create
 * override keeps rows read from the database typed as Ta1.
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

public class Ta1 extends Ta1Typ implements SegmentFactory, StringBufferBuilder
{
  static final Ta1 _Ta1Factory = new Ta1();

  public static CustomDatumFactory getFactory()
  {
    return _Ta1Factory;
  }

  public Ta1()
  {
    super();
  }

  public Ta1(String segment)
  {
    final String delim = X12Delimeter.getFieldDelim();
    // Only a field delimiter is passed, matching the all-VARCHAR attributes; no sub-field split is
    // requested.
    Utility.parseSegment(_struct, segment, delim);
  }

  public Ta1(String segment, String delim)
  {
    Utility.parseSegment(_struct, segment, delim);
  }

 //implement SegmentFactory method
  public CustomDatum createSegment(Utility.SegmentQueue segReader, String fieldDelim, String subFieldDelim)
  {
    // Consumes one queued segment; subFieldDelim is accepted for the interface but not used.
    return new Ta1(segReader.nextSegment(), fieldDelim);
  }

  public String toString()
  {
    final StringBuffer buf = new StringBuffer();
    toStringBuffer(buf);
    return buf.toString();
  }

  public void toStringBuffer(StringBuffer buf)
  {
    Utility.toStringBuffer(_struct, "TA1", buf);
  }

  public CustomDatum create(Datum d, int sqlType) throws SQLException
  {
    if (d == null) return null;

    Ta1 o = new Ta1();
    o._struct = new MutableStruct((STRUCT) d, _sqlType, _factory);
    return o;
  }
  
  
  /**
   * Sets the five attributes in slot order; a failing setter leaves the ones before it already
   * changed.
   */
  public void set(String interchangecontrolnumber01, String interchangedate02, String interchangetime03, String interchangeackcode04, String interchangenotecode05) throws SQLException
  {
      setInterchangecontrolnumber01(interchangecontrolnumber01);
      setInterchangedate02(interchangedate02);
      setInterchangetime03(interchangetime03);
      setInterchangeackcode04(interchangeackcode04);
      setInterchangenotecode05(interchangenotecode05);
  }  

}
