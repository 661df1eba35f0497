package obmeLor;

/**
 * One character for a counter: the digits, then the capital letters. Counter 1 gives "1", 9 gives
 * "9", 10 gives "A" and 35 gives "Z"; after that the sequence starts again at "0".
 */
public class NumsThenAlphas {

 private static final String SEQUENCE = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

 public String getSequence(int counter)
 {
  return String.valueOf(SEQUENCE.charAt(counter % SEQUENCE.length()));
 }
}
