package taltaza;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a new file name from an existing one: regex groups are substituted into the modification,
 * and any single-quoted parts of the modification are formatted as a date.
 */
public class FileFactory
{
  /** Regular expression with groups used to create the new file (made case-insensitive) */
  Pattern regex;
  /** Modification string for creating a new file name (may be a directory). May contain
   * '$' group substitution that refers to the matching regex groups. May contain date-time
   * formats.
   */
  String modification;
  /**
   * When true, createSimilar(File) dates the name by the file's last-modified time instead of the
   * current time.
   */
  boolean isDateFromFile;

  public FileFactory()
  {
    regex = null;
    modification = null;
    isDateFromFile = false;
  }
  public FileFactory(String regex, String modification)
  {
    setRegex(regex);
    setModification(modification);
    isDateFromFile = false;
  }

  public void setRegex(String regex) {
    if(regex != null) {
      this.regex = Pattern.compile(regex,Pattern.CASE_INSENSITIVE);
    } else {
      this.regex = null;
    }
  }
  public void setRegex(Pattern regex) {
    this.regex = regex;
  }
  public Pattern getRegex() {
   return regex;
  }

  public void setModification(String modification) {
    this.modification = modification;
    // A modification with no single quote has no date part, so dating by file is switched off. A
    // null modification leaves the flag as it was.
    if(modification != null && modification.indexOf("'")==-1)
    {
      isDateFromFile = false;
    }
  }
  public String getModification() {
   return modification;
  }

  public boolean isDateFromFile()
  {
    return isDateFromFile;
  }
  public void setDateFromFile(boolean isDateFromFile)
  {
    this.isDateFromFile = isDateFromFile;
  }



  public void setProperties(String keyPrefix, Properties properties) {

    LocalGlobalProperties localGlobal = new LocalGlobalProperties(keyPrefix,properties);

    // Only "yes", in any letter case, enables dating by file.
    isDateFromFile = localGlobal.getProperty("dateFromFile", "no").equalsIgnoreCase("yes");
    // By default group 1 is everything before the last dot, because the first group is greedy:
    // "a.b.csv" gives "a.b". With the default modification this becomes "a.b_" plus an eight-digit
    // date plus ".txt".
    setRegex(localGlobal.getProperty("regex","(.+)[.].+"));
    // This runs after the flag is set, so a modification without quotes overrides
    // dateFromFile=yes.
    setModification(localGlobal.getProperty("modification","$1_'yyyyMMdd'.txt"));
  }

  /**
  * Creates a similar file name, dated either now or, if enabled, by the
  * last-modified date of the original file<br>
  * For example:
  * <pre>
  *   Original Modification Similar Name
  *   myfile.ext   $1_x.ext       myfile_x.ext
  *   myfile.ext   mydir/$1_$1    mydir/myfile_myfile
  *   myfile.ext   xyzzy          xyzzy
  * </pre>
  * @param file
  * @return A different file name
  */
  public File createSimilar(File file)
  throws IllegalArgumentException
  {
    if(file == null)
    {
      throw new IllegalStateException("fileName is null");
    }
    String dateformattedModification;
    if(isDateFromFile) {
      // File.lastModified returns 0 for a missing file, so such a name is dated at the epoch.
      dateformattedModification = format(modification,new Date(file.lastModified()));
    } else {
      dateformattedModification = format(modification);
    }
    if(regex == null) {
      return new File(dateformattedModification);
    } else {
      // find() lets the pattern match anywhere in the name, unlike the whole-name matches() in
      // isSimilar.
      Matcher matcher = regex.matcher(file.getName());
      if(!matcher.find()) {
        throw new IllegalArgumentException(regex+" does not match "+file.getName());
      } else {
        // Dates are formatted before substitution. In the replacement, "$n" refers to a group and
        // a backslash escapes, so a literal '$' must be written as "\$". Text outside the matched
        // part is kept.
        String newFileName = matcher.replaceAll(dateformattedModification);
        // A bare name goes into the original file's directory. A name containing a separator is
        // used as a path on its own.
        if(newFileName.indexOf('/')==-1 && newFileName.indexOf('\\')==-1) {
          File parentFile = file.getParentFile();
          if(parentFile == null) {
            parentFile = file.getAbsoluteFile().getParentFile();
          }
          return new File(file.getParentFile(),newFileName);
        } else {
          return new File(newFileName);
        }
      }
    }
  }

  /**
  * Creates a similar file name based on an explicit date
  * For example:
  * <pre>
  *   Original Modification Similar Name
  *   myfile.ext   $1_x.ext       myfile_x.ext
  *   myfile.ext   mydir/$1_$1    mydir/myfile_myfile
  *   myfile.ext   xyzzy          xyzzy
  * </pre>
  * @param file
  * @param d
  * @return A different file name
  */
  public File createSimilar(File file, Date d)
  throws IllegalArgumentException
  {
    if(file == null)
    {
      throw new IllegalStateException("fileName is null");
    }
    String dateformattedModification;
    // The explicit date is always used here; isDateFromFile is ignored.
    dateformattedModification = format(modification,d);
    if(regex == null) {
      return new File(dateformattedModification);
    } else {
      Matcher matcher = regex.matcher(file.getName());
      if(!matcher.find()) {
        throw new IllegalArgumentException(regex+" does not match "+file.getName());
      } else {
        String newFileName = matcher.replaceAll(dateformattedModification);
        if(newFileName.indexOf('/')==-1 && newFileName.indexOf('\\')==-1) {
          File parentFile = file.getParentFile();
          if(parentFile == null) {
            parentFile = file.getAbsoluteFile().getParentFile();
          }
          return new File(file.getParentFile(),newFileName);
        } else {
          return new File(newFileName);
        }
      }
    }
  }


  /**
   * Ignores the regex: the whole modification, formatted with the current time, is the new name.
   */
  public File create()
  {
    String dateformattedModification = format(modification);
      return new File(dateformattedModification);
  }

  public File create(Date d)
  {
    String dateformattedModification = format(modification,d);
      return new File(dateformattedModification);
  }

  /**
  * Creates a temporary file in the same directory as the input file<br>
  * The temporary file name starts with the input file name and ends
  * with the new extension<br>
  * @param file   The input file whose directory, base file name is used
  * @param tmpExtension   The new extension: "file.ext" to "file.ext...new-extension"
  *
  */
  public static File createTempFile(File file, String tmpExtension)
  throws Exception
  {
    File dir = file.getParentFile();
    String fileName = file.getName();
    // File.createTempFile needs a prefix of at least three characters. It inserts generated
    // characters between prefix and suffix, and uses the system temp directory when dir is null.
    return File.createTempFile(fileName, "." + tmpExtension, dir);
  }

/**
* Formats a file name using a pattern<br>
*  See java.text.SimpleDateFormat.
*  @param datetimepattern  For example 'yyyyMMdd-HHmmss'
*  @return  File name such as 'test20040513-19322.txt'
*/
  public static String format(String datetimepattern)
  {
    // Without a single quote the pattern is returned unchanged, so letters such as 'y' or 'd' are
    // never read as date fields.
    if(datetimepattern.indexOf("'")==-1) {
      return datetimepattern;
    } else {
      // reverseQuote swaps the roles: quoted runs become format letters and the rest becomes
      // literal text.
      DateFormat dform = new SimpleDateFormat(reverseQuote(datetimepattern));
      return dform.format(new Date());
     }
  }
  public static String format(String datetimepattern,Date date)
  {
    if(datetimepattern.indexOf("'")==-1) {
      // If there's no single-quote, don't bother formatting
      return datetimepattern;
    } else {
      DateFormat dform = new SimpleDateFormat(reverseQuote(datetimepattern));
      return dform.format(date);
    }
  }
/**
* Deal with quotes<br>
* We want everything to be quoted except the format characters<br>
*  "Test'yyyyMMdd'-'HHmmss'.txt" as  "'Test'yyyyMMdd'-'HHmmss'.txt'"<br>
*/
  public static String reverseQuote(String quotedString)
  {
    // A doubled quote "''" inside a run stays an escaped quote. A lone unmatched quote is matched
    // by neither alternative and is dropped.
    String charSeries = "(?:[^']|(?:''))+";                  //  :non quote and quote chars
    String unQuoted = "(" + charSeries + ")";                  //  capture group
    String enclosedInQuotes = "(?:'" + unQuoted + "')";         // :quote+capture group+quote
    Pattern p = Pattern.compile(enclosedInQuotes + "|" + unQuoted); // find first 'quote' second unquote
    Matcher m = p.matcher(quotedString);
    StringBuffer reverseBuf =  new StringBuffer(quotedString.length()+20);
    while(m.find()){
      String quoted = m.group(1);
      String unquoted = m.group(2);
      // Group 1 is set for a quoted run, which is emitted bare. Any other run is wrapped in quotes
      // so SimpleDateFormat prints it literally.
      if(quoted!=null){
        reverseBuf.append(quoted);
      }else if(unquoted!=null){
        reverseBuf.append('\'');
        reverseBuf.append(unquoted);
        reverseBuf.append('\'');
      }
    }
    return reverseBuf.toString();
  }

  public boolean isSimilar(File file) {
    // Needs a regex, and the whole name must match.
    return regex.matcher(file.getName()).matches();
  }

}
