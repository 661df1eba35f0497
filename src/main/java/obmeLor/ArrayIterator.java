package obmeLor;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.NoSuchElementException;

import magellan.util.DefaultEntry;

/**
	Iterates over all the entries of an array of any component type.
	
	Returns a NameValue like this.
	<br><br>
	<nameValue name="[index]" value="arrayValue"><br>
	<br><br>
	So for an array of strings...
	<br><br>
	<nameValue name="[0]" value="first"><br>
	<nameValue name="[1]" value="second">
*/

public class ArrayIterator implements NameValueIterator {

	/**
	 * The array passed in; any component type, including primitives, whose values Array.get
	 * returns wrapped.
	 */
	Object array;
	int index = 0;
	int size;

	/**
		Create an ArrayIterator from an array.
	*/

	public ArrayIterator(Object array) throws IllegalArgumentException {
		// A null argument fails at getClass with a NullPointerException before the array check.
		this.array = array;
		if (!array.getClass().isArray())
			throw new java.lang.IllegalArgumentException();
		// Arrays never change length, so the size read once here stays valid for the whole
		// iteration.
		size = Array.getLength(array);
	}
	
	public boolean hasNext() {
		if (index < size)
			return true;
		return false;
	}

	public Object next() {
		return nextEntry();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * index only advances when peekEntry succeeds, so a failed call leaves the position unchanged.
	 */
	public Map.Entry nextEntry() throws NoSuchElementException {
		Map.Entry entry = peekEntry();
		index++;
		return entry;
	}
	
	/**
	 * Returns the entry at the current index without advancing; repeated calls give the same
	 * entry.
	 */
	public Map.Entry peekEntry() throws NoSuchElementException {
		try {
			return new DefaultEntry<String, Object>("[" + index + "]", Array.get(array, index));
		}
		catch (Exception e) {
			// Past the end, Array.get throws ArrayIndexOutOfBoundsException, reported as
			// NoSuchElementException.
			throw new NoSuchElementException();
		}
	}

}
