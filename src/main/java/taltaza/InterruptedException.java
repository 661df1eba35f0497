/*
 * Checked exception in this package that carries only a message.
 */
package taltaza;

public class InterruptedException extends Exception {

	private static final long serialVersionUID = 1L;

	public InterruptedException(String msg) {
      super(msg);
    }

}
