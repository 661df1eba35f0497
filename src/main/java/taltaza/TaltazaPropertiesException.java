/*
 * Checked exception with a message and optional cause, which Taltaza throws when a log or
 * error-log file cannot be opened.
 */
package taltaza;

public class TaltazaPropertiesException extends Exception
  {
  private static final long serialVersionUID = 1L;

  protected TaltazaPropertiesException(String message,Throwable cause)
    {
    super(message,cause);
    }
  protected TaltazaPropertiesException(String message )
    {
    super(message);
    }
  }
