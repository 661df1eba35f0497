/*
 * Extends Iterator with two methods returning Map.Entry values, each declared to throw
 * NoSuchElementException.
 */
package obmeLor;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public interface NameValueIterator extends Iterator {
	public Map.Entry nextEntry() throws NoSuchElementException;
    public Map.Entry peekEntry() throws NoSuchElementException;
    
}
