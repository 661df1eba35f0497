package magellan.util;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CSV implements StringFactory {
  /**
   * Each match is one field ending at a comma or end of input. Group 2 is an unquoted run without
   * commas or quotes. Group 3 is the body of a quoted field, where "" stands for one quote.
   */
  Pattern pattern = Pattern.compile("(([^,\"]*)|\"(([^\"]|\"\")*)\")(,|$)");

  public String addOptionalQuotes(String value) {
    if (value == null)
      return "";
    String result;
    // Quotes are added only when needed: a"b becomes "a""b", and a,b becomes "a,b".
    if (value.indexOf(',') >= 0  // Look for comma
        || value.indexOf('"') >= 0) // or quote
    {
      result = ('"' + value.replaceAll("\"", "\"\"") + '"');
    } else {
      result = value;
    }
    return result;
  }

  /**
   * Join <code>values</code> fields as a single <code>String </code>delimited by ','
   * Embedded quote (") characters are escaped using 2 quotes, and
   * group quotes are added when a value contains a ',' or '"' character.
   * Null tokens in values are converted to blank zero length strings.
   * The null array is translated to blank string ie. "";
   *
   * @param values String[] to join, outer null translated to blank string, inner null translated to zero length blank string, and array length of zero returns blank.
   * @return  String containing joined, quoted, appropriately escaped fields.
   * @throws Exception Not thrown.
   */
  @Override
  public String join(String[] values) throws Exception {
    StringBuilder buffer = new StringBuilder();
    if (values == null) {
      return "";
    }
    if (values.length == 0) {
      return "";
    }
    // Null elements become empty fields.
    buffer.append(addOptionalQuotes(values[0]));
    for (int i = 1; i < values.length; i++) {
      buffer.append(',');
      buffer.append(addOptionalQuotes(values[i]));
    }
    return buffer.toString();
  }

  @Override
  public String[] split(String buffer) throws Exception {
    Matcher matcher = pattern.matcher(buffer);
    List<String> fields = new LinkedList<String>();
    while (matcher.find()) {
      String group2 = matcher.group(2);
      // Group 2 is non-null whenever the unquoted alternative matched, even if empty.
      if (group2 != null) {
        fields.add(group2);
      } else {
        String group3 = matcher.group(3);
        // Undoes the doubling done by addOptionalQuotes.
        fields.add(group3.replaceAll("\"\"", "\""));
      }
      // A field that ends at the end of input, not at a comma, is the last one.
      if (matcher.group(5).length() == 0)
        break;
    }
    return fields.toArray(new String[fields.size()]);
  }

}
