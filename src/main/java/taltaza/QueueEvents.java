package taltaza;

/**
 * Callbacks around a run of files: start comes before the first file and end after the last.
 */
public interface QueueEvents
{
  /**
   * Notification that a sequence of files will be processed.
   *
   * @throws Exception if an error occurs
   */
  void startOfQueueEvent() throws Exception;

  /**
   * Notification that a sequence of files has completed.
   *
   * @throws Exception if an error occurs
   */
  void endOfQueueEvent() throws Exception;

}
