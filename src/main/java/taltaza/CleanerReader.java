package taltaza;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

/**
 * A FilterReader that helps clean up XML before passing it to a
 * consuming parser.
 *
 * This FilterReader applies a trivial character pattern matching filter to
 * its input. The pattern is a String of characters determined by a caller;
 * every character found in the pattern is dropped from the stream.
 */

public class CleanerReader extends FilterReader
{
private String trimPattern;

public CleanerReader (Reader originalReader, String trimPattern)
 throws Exception
 {
 super(originalReader);
 this.trimPattern = trimPattern;
 }
/**
 * Read characters into an array, skipping characters in the trim pattern.
 *
 * @exception  IOException  If an I/O error occurs
 */ 

public int read(char[] cbuf)
 throws IOException
 {
 return read( cbuf, 0, cbuf.length);
 }

public int read()
 throws IOException
 {
 char[] buf1 = new char[1];
 
 if (read(buf1,0,1)== -1)
   {
   return -1;
   }
 return buf1[0];
 }

public int read ( char[] cbuf, int off, int len )
 throws IOException
  {
  int readLength = 0;

  // Keeps reading until len kept characters or end of input, so a long run of dropped characters
  // blocks rather than returning zero.
  while (readLength < len)
    {
    int singleChar = in.read();
    
    if (singleChar == -1)
      {
      break;
      }
    if (trimPattern.indexOf(singleChar) == -1)
      {
      cbuf[off+readLength] = (char) singleChar;
      readLength ++;
      }
    }
  // Returns -1 only when nothing was kept, which also happens when len is zero.
  if (readLength == 0)
    {
    return -1;
    }
    return readLength;
  }  
} // end class
