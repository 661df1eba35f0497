/*
 * Does exact decimal arithmetic on numbers given as text by parsing them into BigDecimal, and
 * returns text results in plain notation without an exponent. The flag given to the constructor
 * decides what the methods do when text does not parse: they either rethrow or fall back to one
 * operand, or to zero. negate ignores the flag.
 */
package magellan.math;

import java.math.BigDecimal;

/**
 * Math methods on Strings. 
 * 
 *
 */
public class StringMath  { 

  
  boolean ignoreExceptions;
  
  public StringMath(boolean ignoreExceptions) {
    this.ignoreExceptions = ignoreExceptions;
  }
  /**
   * If parsing fails and exceptions are ignored, a null bd1 shows that s1 failed, so s1 is
   * returned; otherwise s2 failed and s2 is returned. For example, add("x","2") gives "x" and
   * add("1","y") gives "y".
   */
  public String add(String s1, String s2) {

    BigDecimal bd1 = null;
    BigDecimal bd2 = null;
    try {
      bd1 = new BigDecimal(s1);
      bd2 = new BigDecimal(s2);
      return bd1.add(bd2).toPlainString();
    } catch (NumberFormatException nfe) {
      if (ignoreExceptions) {
        if(bd1==null)  return s1;
        return s2;
      }
      throw nfe;
    }
  }
  
  
  /**
   * Catches every exception, whatever the flag, and gives back the input unchanged.
   */
  public String negate(String n) {
    try {
      return new BigDecimal(n).negate().toPlainString();
    } catch (Exception e) {
      return n;
    }
  }

  public BigDecimal add(BigDecimal n1, String n2) {

    try {
      return n1.add(new BigDecimal(n2));
    } catch (NumberFormatException nfe) {
      if (ignoreExceptions) {
        return n1;
      }
      throw nfe;
    }
  }
  /**
   * Goes through toBigDecimal, so text that fails to parse is subtracted as zero when exceptions
   * are ignored.
   */
  public BigDecimal subtract(BigDecimal n1, String n2) {
    return n1.subtract(toBigDecimal(n2));
  }
  public String subtract(String s1, String s2) {
    BigDecimal bd1 = null;
    BigDecimal bd2 = null;
    try {
      bd1 = new BigDecimal(s1);
      bd2 = new BigDecimal(s2);
      return bd1.subtract(bd2).toPlainString();
    } catch (NumberFormatException nfe) {
      if (ignoreExceptions) {
        if(bd1==null)  return s1;
        return s2;
      }
      throw nfe;
    }
  }
  /**
   * 
   * @param number
   * @return <class>BigDecimal</class> equivalent of <class>String</class>, or <code>BigDecimal.ZERO</code> if number has any problems and exceptions are ignored.
   */
  public BigDecimal toBigDecimal(String number)
  {
    try {
      return new BigDecimal(number);
    } catch (RuntimeException re)
    {
      if(ignoreExceptions) return BigDecimal.ZERO;
      throw re;
    }
  }

  /**
   * For example, 1.500 becomes "1.5" and 1E+2 becomes "100"; null becomes an empty string.
   */
  public static String strip0(BigDecimal n)
  {
    if(n==null) return "";
    if(BigDecimal.ZERO.compareTo(n)==0)
      return "0";
    else return n.stripTrailingZeros().toPlainString();
  }
}
