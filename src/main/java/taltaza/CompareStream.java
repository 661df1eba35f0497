/*
 * Reports whether two files hold identical bytes by reading both streams in step until a byte
 * differs or both reach end of file together.
 */
package taltaza;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class CompareStream {

public static boolean binEqual( String file1, String file2 ) throws FileNotFoundException, IOException
{
try (FileInputStream stream1 = new FileInputStream(file1);
     FileInputStream stream2 = new FileInputStream(file2))
{

int byte1, byte2;

byte1 = stream1.read();
byte2 = stream2.read();

while (byte1 == byte2)
 {
 // Equal -1 values mean both files ended at once, after identical content.
 if (byte1 == -1)
  {
  break;
  }
  
 byte1 = stream1.read();
 byte2 = stream2.read();
 }

if (byte1 == byte2)
  {
  return true;
  }
else return false;
}
}
} // end class
