package magellan.util;

/**
 * Generic interface to be used for storing and retrieving a string formatted data object which is really just a string array.
 * <br>
 */
public interface StringFactory
{
	/**
	 * stick a bunch of strings into a single string using a provided delimiter.
	 * the delimiter is left up to the specific implementation of StringFactory
	 * <br>
	 */
	public String join(final String[] values)throws Exception;

	/**
	 * split the string according to the implementation of the delimeter
	 */
	public String[] split(final String buffer)throws Exception;
}
