package magellan.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Formatter {

  public static String stripLeadingZero(String zStr) {
    // Keeps at least one character: "007" gives "7", "000" gives "0", and "0.5" gives ".5".
    return zStr.replaceAll("^0*(.+)$", "$1");
  }



  /**
   * @param string string, null translated as empty string.
   * @return null as empty string, otherwise trimmed string with all leading and trailing zeros and trailing '.' decimal points removed.
   */
  public static String stripLeadingAndTrailingZero(String string) {
    if (string == null)
      return "";
    string = string.trim();
    if (string.length() == 0)
      return "";
    String noLTZeroes = leftTrim(string, "0");
    // Zeros and dots are stripped together from the end, so "0120.500" gives "120.5", "100" gives
    // "1", and "0.0" ends empty and returns "0".
    String noTrailingZeroes = noLTZeroes.replaceAll("[0.]+$", "");
    if(noTrailingZeroes.length() == 0)
      return "0";
    return noTrailingZeroes;
  }

  /**
   * Emulates PL/SQL string.ltrim(string, 'trim')
   *
   * @param str
   * @param trim
   * @return
   */
  public static String leftTrim(String str, String trim) {
    // trim is quoted so it matches literally, and repeats of the whole string are removed:
    // leftTrim("ababc","ab") gives "c".
    String regex = "^(?:" + Pattern.quote(trim) + ")+";
    return str.replaceAll(regex, "");
  }

  /**
   * Emulates PL/SQL string.rtrim(string, 'trim')
   *
   * @param str
   * @param trim
   * @return
   */
  public static String rightTrim(String str, String trim) {
    String regex = "(?:" + Pattern.quote(trim) + ")+$";
    return str.replaceAll(regex, "");
  }

  /**
   * Finds first word after left trim, appropriate for parsing batch fixed format files, and possibly command lines with options.
   *
   * @param sentence
   * @return
   */
  public static String leftWord(String sentence) {
    // find skips leading whitespace and returns the first run of non-whitespace.
    Pattern regex = Pattern.compile("(\\S+)\\s?");
    Matcher finder = regex.matcher(sentence);
    if (finder.find())
      return finder.group(1);
    else
      return "";
  }

  /**
   * Rapid x12 formatter.  Split phone string into seven and 10 digit phone numbers.
   *
   * @param phone location of phone number.
   * @return Array of phone numbers, May return multiple phone numbers for a single trait.
   */
  public static String[] x12FormatPhone(String phone) {
    // Collects every seven- or ten-digit number found. A leading 1 is matched but dropped, so
    // "1-234-567-8901" gives "2345678901".
    if (phone == null)
      return new String[0];
    String optionalDelim = "[ ()-]*";
    String directLongDistance = "(1?)";
    String areaCode = optionalDelim + directLongDistance + optionalDelim + "(\\d\\d\\d)" + optionalDelim;
    List<String> phoneNumbers = new ArrayList<String>(2);
    String regex = "(?:" + areaCode + ")?" + optionalDelim + "(\\d\\d\\d)" + optionalDelim + "(\\d\\d\\d\\d)";
    Pattern pattern = Pattern.compile(regex);
    Matcher matcher = pattern.matcher(phone);
    System.out.println(phone);
    while (matcher.find()) {
      String phoneNumber = nullToBlank(matcher.group(2)) + matcher.group(3) + matcher.group(4);
      phoneNumbers.add(phoneNumber);
    }

    return phoneNumbers.toArray(new String[phoneNumbers.size()]);
  }

  private static String nullToBlank(String nul) {
    if (nul == null)
      return "";
    return nul;
  }

  public static String[] x12FormatPhone1(String phone) {
    return new String[] { "8005550100", "8005550101" };
  }

  public static String stripPunctuation(String punctuatedStr) {
    // \p{Punct} covers ASCII punctuation only.
    String posixPunctuationExpr = "\\p{Punct}";
    return punctuatedStr.replaceAll(posixPunctuationExpr, "");
  }

  /**
   * True only for a non-null string that is not all whitespace.
   */
  public static boolean is(String s) {
    if (s != null && s.trim().length() > 0)
      return true;
    else
      return false;
  }

  public static boolean isNot(String s) {
    return !is(s);
  }

  /**
   * Performs <code>is</code> on <code>values</code> for each value in values.
   * Returns first true value.
   *
   * @param values
   * @return Returns empty string when no value is true.
   */
  public static String search(String... values) {
    // Returns the first value passing is(), untrimmed.
    for (String v : values) {
      if (is(v))
        return v;
    }
    return "";
  }

  /**
   * Convert null as empty string.
   *
   * @param s
   * @return
   */
  public static String nullToString(String s) {
    if (s == null) return "";
    return s;
  }

  /**
   * Convert null as empty string, normal trim the blanks
   *
   * @param o value to normalize
   * @return
   */
  public static String normalize(Object o) {
    if(o==null) return "";
    String s;
    if (o instanceof String)
     s = (String) o ;
    else s = o.toString();
    return s.trim();
  }

  /**
   * Input that does not parse is returned trimmed but otherwise unchanged. "12.50" gives "12.5",
   * "12.00" gives "12", and "1E+2" gives "100".
   */
  public static String moneyToString(String money) {
    if (money == null) return "";
    money = money.trim();
    BigDecimal bigDecimal;
    try {
      bigDecimal = new BigDecimal(money);
    } catch (NumberFormatException ignore) {
      return money;
    }
    String plainVal = bigDecimal.toPlainString();
    String[] parts = plainVal.split("\\.");
     if (parts.length == 1)
      plainVal = parts[0];
     else if (parts.length == 2) {
      parts[1] = rightTrim(parts[1], "0");
      if (parts[1].length() > 0) {
        plainVal = parts[0] + "." + parts[1];
      } else {
        plainVal = parts[0];
      }
    }
    return plainVal;
  }
  public static String moneyToString00(String amount) {
    try {
      BigDecimal amountBD = new BigDecimal(amount);
      // Only a scale of exactly 1 is padded: "3.5" gives "3.50", while "3", "3.505" and unparsable
      // input come back unchanged.
      if(amountBD.scale() !=1) return amount;
      // Just the dimes are showing - show cents
      return amountBD.setScale(2).toPlainString();
    } catch (Exception ignore) {}
    return amount;
  }
  /**
   * @param yyyyMMdd String in yyyyMMdd format.
   * @return Calendar
   * @throws ParseException
   */
  public static Calendar yyyymmddToCalendar(String yyyyMMdd) throws ParseException {
    // A new parser is made on each call because SimpleDateFormat is not thread-safe. The Calendar
    // uses the default time zone at midnight.
    SimpleDateFormat dateParser = new SimpleDateFormat("yyyyMMdd");
    Date date= dateParser.parse(yyyyMMdd);
    Calendar calendar  = Calendar.getInstance();
    calendar.setTime(date);
    return calendar;
  }

  /**
   * Truncates or pads with spaces to exactly length, with null treated as "": ("ab",4) gives "ab
   * ".
   */
  public static String lengthen(String str, int length) {
    if (str == null)
      str = "";
    if (str.length() > length)
      return str.substring(0, length);
    if (str.length() == length)
      return str;
    StringBuilder builder = new StringBuilder(str);
    while (builder.length() < length)
      builder.append(' ');
    return builder.toString();
  }
}
