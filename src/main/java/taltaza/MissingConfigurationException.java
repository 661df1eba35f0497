package taltaza;

/**
 * Thrown with the path of a configuration file that could not be loaded.
 */
public class MissingConfigurationException extends Exception
  {
  private static final long serialVersionUID = 1L;

  public MissingConfigurationException(String message)
    {
    super(message);
    }
  }
