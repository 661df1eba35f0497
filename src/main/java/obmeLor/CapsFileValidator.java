package obmeLor;

import java.io.File;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Checks a file before EdifecsFtpCheck sends it. A file whose path names a CAPS host system (a
 * folder ending in CAPS, as SLCCAPS and STLCAPS) must be a complete X12 interchange: a 106-character
 * ISA first and a last IEA whose control number equals ISA13. Any other file only has to be
 * readable. Reasons for a rejection go to the FTP check log.
 */
public class CapsFileValidator {

 private Logger log = Logger.getLogger(EdifecsFtpCheck.class);

 public boolean validate(String path)
 {
  File f = new File(path);
  if (!f.isFile() || !f.canRead())
  {
   log.error("CapsFileValidator: " + path + " is not a readable file");
   return false;
  }
  if (!Pattern.compile("CAPS[\\\\/]").matcher(path).find())
  {
   return true;
  }

  try
  {
   ReaderSegmentQueue q = new ReaderSegmentQueue(f);
   String[] isa = q.peekFields();
   // ReaderSegmentQueue reads the ISA as 106 characters; 17 fields with a one-character ISA16
   // mean the terminator really was the 106th.
   if (isa == null || !isa[0].equals("ISA") || isa.length != 17 || isa[16].length() != 1)
   {
    log.error("CapsFileValidator: " + path + " does not begin with a 106-character ISA");
    q.close();
    return false;
   }
   String isa13 = isa[13];

   String[] iea = null;
   q.nextSegment();
   while (q.hasMoreSegments())
   {
    String[] fields = q.peekFields();
    if (fields[0].equals("IEA"))
    {
     iea = fields;
    }
    q.nextSegment();
   }
   q.close();

   if (iea == null || iea.length < 3 || !iea[2].equals(isa13))
   {
    log.error("CapsFileValidator: " + path + " has no IEA with the ISA13 control number " + isa13);
    return false;
   }
  }
  catch (Exception e)
  {
   log.error("CapsFileValidator: " + path + " can not be read as X12", e);
   return false;
  }
  return true;
 }
}
