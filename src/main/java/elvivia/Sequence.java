/*
 * Keeps named integer counters in per-name properties files that hold the count and the date it
 * was written. Daily reads return 0 once the stored date differs from today, while rolling reads
 * never reset. Reading never writes, so callers add one and persist with setSequence, as main
 * does, and that write restamps the date.
 */
package elvivia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Properties;

public class Sequence 
{

	public static void main(String[] args) 
	{
		Sequence s = new Sequence();
		int i = 0;

		i = s.getNextRollingSequence( "TEST" ); 
		System.out.println( "SEQUENCE = [" + i + "]" );
		s.setSequence( "TEST", i );
	}

	public static int getSequence( String name )
	{
		return getSequence( name, true);
	}

	public static int getRollingSequence( String name )
	{
		return getSequence( name, false );
	}

	public static int getNextRollingSequence( String name )
	{
		// Only the returned value is incremented; the file keeps the old count until setSequence
		// is called.
		int i = getSequence( name, false );
		i++;
		System.out.println( "GETTING ROLLING SEQUENCE [" + i + "]" );
		return i;
	}
	
	public static int getSequence( String name, boolean daily )
	{
		int sequence = 0;

		// The persist directory string is joined directly to name, so it must already end with a
		// path separator.
		String filename = MHSSystem.getPersistDir() + name + ".properties";
		Properties props = new Properties();

		if ( new File( filename ).exists() )
		{
			try ( FileInputStream in = new FileInputStream( filename ))
			{
				props.load( in );
			}
			catch ( IOException ex )
			{
				// A failed load is thrown, so an unread value never counts as 0.
				System.out.print( ex.toString() );
				throw new UncheckedIOException( ex );
			}
		}

		Time t = new Time();

		String today = t.getAnsiDate();
		// A missing date defaults to today, so a file without one, or no file at all, never
		// triggers a daily reset.
		String sequenceDate = props.getProperty( "date", t.getAnsiDate() );
		// A missing sequence reads as 0; a non-numeric stored value makes parseInt throw
		// NumberFormatException.
		sequence = Integer.parseInt( props.getProperty( "sequence", "0" ));

		// a daily sequence starts over when the stored date is not today
		if ( daily && ! sequenceDate.equals( today ))
		{
			sequence = 0;
			System.out.println( "RESETTING SEQUENCE, SEQUENCE DATE [" + sequenceDate + "], TODAY [" + today + "]" );
		}
		
		return sequence;
	}

	public static void setSequence( String name, int sequence )
	{
		String filename = MHSSystem.getPersistDir() + name + ".properties";
		Properties props = new Properties();

		Time t = new Time();
		props.setProperty( "date", t.getAnsiDate() );
		props.setProperty( "sequence", Integer.toString( sequence ));

		try ( FileOutputStream out = new FileOutputStream( filename ))
		{
			props.store( out, null );
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new UncheckedIOException( e );
		} catch (IOException e) {
			e.printStackTrace();
			throw new UncheckedIOException( e );
		}
	}

}
