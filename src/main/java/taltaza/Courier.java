package taltaza;

import java.io.File;

/**
 * A program which sends files to an outbound location.
 */
public interface Courier {
  /**
   * Transfers a file.
   * 
   * @param	target	Name of the file to be transfered.
   * @param pathStem The file to send.
   * @throws Exception Transfer failed.
   */
  public void deliver(String target,File pathStem) 
  throws Exception;
}
