/*
 * Exposes an Object array and a way to resize it.
 */
package obmeLor;

public interface ResizeableArray {
	public void resize(int size);

	public Object[] getArray();
}
