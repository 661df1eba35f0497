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

int char1, char2;

char1 = stream1.read();
char2 = stream2.read();

// Stops at the first differing byte or when both end together. A shorter file shows -1 against a
// byte, giving false.
while (char1 == char2)
 {
 if (char1 == -1)
  {
  break;
  }
  
 char1 = stream1.read();
 char2 = stream2.read();
 }

if (char1 == char2)
  {
  return true;
  }
else return false;
}
}
} // end class
