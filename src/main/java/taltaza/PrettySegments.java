/*
 * Prints each segment of a file on its own line of standard output, then deletes the file. Its
 * main hands off to Taltaza.main.
 */
package taltaza;

import obmeLor.ReaderSegmentQueue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

public class PrettySegments implements FileSubscriber
{
  public static void main(String[] args)
  throws Exception
  {
    Taltaza.main(args);
  }

  public boolean read(File f)
  throws InterruptedException,Exception
  {
    // The first 99 characters are peeked and rewound with mark/reset. The reader is wrapped only
    // when all 99 arrive and hold a line break, so shorter files are read as they are.
    Reader reader = new BufferedReader(new FileReader(f));
    try {
      reader.mark(100);
      char buf99[] = new char[99];
      int length = reader.read(buf99);
      reader.reset();
      if(length == 99) {
        String s = new String(buf99);
        if(s.indexOf('\r')>=0 || s.indexOf('\n')>=0) {
          reader = new CleanerReader(reader, "\r\n");  // must use '\r\n' for segments with returns not x12
        }
      }

      ReaderSegmentQueue q = new ReaderSegmentQueue(reader);
      while(q.hasMoreSegments()) {
        System.out.println(q.nextSegment());
      }
      System.out.flush();
    } finally {
      reader.close();
    }
    // The file is deleted only when reading ends without an exception, since an exception leaves
    // the method before this line.
    f.delete();
    return true;
  }

  public void setProperties(String keyPrefix, Properties p) throws Exception
  {
  }
 }
