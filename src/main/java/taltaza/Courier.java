package taltaza;

import java.io.File;

/**
 * A program which sends files to an outbound location.
 */
public interface Courier {
  /**
   * Transfers a file.
   * 
   * @param	message	The message handed over with the file.
   * @param file The file to send.
   * @throws Exception Transfer failed.
   */
  public void deliver(String message,File file) 
  throws Exception;
}
