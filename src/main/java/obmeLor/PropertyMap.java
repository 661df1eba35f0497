package obmeLor;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.TreeMap;

import magellan.util.DefaultEntry;

/**
 * PropertyMap extends TreeMap to provide an introspective interface to a
 * bean. Get operations are delegated to a bean's property implied by their
 * keys. A PropertyMap can be used to iterate over a bean in alternate orders.
 */

public class PropertyMap extends TreeMap {
	private static final long serialVersionUID = 1L;

	/**
	 * Iterates over the bean's properties in the order of the given keys.
	 */
	public class AlternateOrderIterator implements NameValueIterator {
		/**
		 * Iterates the bean's properties in the order of iteratorOrder; current is the index of
		 * the next key and only moves forward.
		 */
		String[] iteratorOrder;

		int current = 0;

		AlternateOrderIterator(String[] iteratorOrder) {
			this.iteratorOrder = iteratorOrder;
		}

		public boolean hasNext() {

			if (current < iteratorOrder.length) {
				return true;
			} else {
				return false;
			}
		}

		public Object next() throws NoSuchElementException {
			return nextEntry();
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		/**
		 * The position advances only after peekEntry succeeds, so a failed call leaves the
		 * iterator where it was.
		 */
		public Map.Entry nextEntry() throws NoSuchElementException {
			Map.Entry nameValue = peekEntry();
			current++;
			return nameValue;
		}

		public Map.Entry peekEntry() throws NoSuchElementException {

			// Running past the end of the keys becomes NoSuchElementException. An unknown key does
			// not end iteration, because get returns null for it instead of throwing.
			try {
				String key = iteratorOrder[current];
				return new DefaultEntry<String, Object>(key, PropertyMap.this.get(key));

			} catch (Exception e) {

				throw new NoSuchElementException();
			}

		}

	}

	/**
	 * Walks the bean and its nested beans and arrays, using the lexicon to
	 * find the property order of each bean class.
	 */
	public class LexicalIterator implements NameValueIterator {
		Map lexicon;

		Stack iterators = new Stack();

		/**
		 * After next(), elInfo is the change in stack depth, clamped to -1..1. The value 2 means
		 * next() has not been called yet.
		 */
		int elInfo = 2; // -1 is a LastAtom, 0 is not a Last Atom and 1 is a
						// collection

		LexicalIterator(Map lexicon) {
			this.lexicon = lexicon;
			// The bean must already be set, because a null bean throws here, outside the try. If
			// the root class is not in the lexicon, the stack stays empty and hasNext is false.
			String[] keys = (String[]) lexicon.get(bean.getClass().getName());
			try {
				if (keys != null) {
					iterators.push(alternateOrderIterator(keys));
					postConditionCheckLocation();
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.err.println("Exception " + e);
			}
		}

		/**
		 * Ensure recursive iterator does not contain the just peeked at entry.
		 * recursiveIterator().hasNext() must be true, except for when
		 * recursiveIterator().nextEntry() throws a NoSuchElementException
		 *  
		 */
		protected void postConditionCheckLocation() {

			// Pops exhausted iterators and moves each parent past the entry whose children were
			// just finished. Afterwards, either the top iterator has a next entry or the stack is
			// empty.
			while (!recursiveIterator().hasNext()) {
				iterators.pop();
				if (iterators.size() == 0) {
					break;
				}
				recursiveIterator().nextEntry(); // This might throw a
												 // NoSuchElementException that will not be caught
			}

		}

		public boolean hasNext() {
			
			if (iterators.isEmpty()) {
				return false;
			} else {
				return true;
			}
		}

		public Object next() {
			return nextEntry();
		}

		/**
		 * 
		 * @throws NoSuchElementException If there are no subiterators
		 */
		public final NameValueIterator recursiveIterator()
				throws NoSuchElementException {
			if (iterators.size() == 0) {
				throw new NoSuchElementException();
			}
			return ((NameValueIterator) iterators.peek());
		}

		/**
		 * Pushes an iterator over the value's properties when its class is in
		 * the lexicon, otherwise skips the value.
		 */
		public void createAlternateOrderIterator(Object value) {

			String[] keys = (String[]) lexicon.get(value.getClass().getName());
			try {

				if (keys != null) {
					// This can't be made efficient because updated
					// changes on recursive call can corrupt the map

					PropertyMap recursiveMap = new PropertyMap();
					recursiveMap.putAllProperties(value);
					iterators.push(recursiveMap.alternateOrderIterator(keys));
					postConditionCheckLocation();

				} else {
					// not on either the lexicon or array so throw it away
					if (hasNext()) {
						recursiveIterator().nextEntry();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.err.println("Exception " + e);
			}
		}

		/**
		 * The entry is returned before descending into it. A non-String value stays peeked on its
		 * parent until its children are exhausted, while a String or a null value (a null property
		 * or a key the bean lacks) is consumed at once.
		 */
		public Map.Entry nextEntry() throws NoSuchElementException {
			int depthBefore = depth();
			Map.Entry returnValue = recursiveIterator().peekEntry();
			Object value = returnValue.getValue();

			if (value != null && !(value instanceof String)) {
				// when an array create iterator first
				if (value.getClass().isArray()) {
					iterators.push(new ArrayIterator(value));
				} else {
					createAlternateOrderIterator(value);
				}
			} else {

				recursiveIterator().nextEntry();

			}

			postConditionCheckLocation();
			// For example, pushing an array iterator takes depth 2 to 3, so elInfo is 1. A String
			// that finishes two levels takes depth 3 to 1, so elInfo is -1.
			elInfo = depth() - depthBefore;
			if (elInfo < 0) {
				elInfo = -1;
			}

			return returnValue;
		}

		public Map.Entry peekEntry() throws NoSuchElementException {
			return recursiveIterator().peekEntry();
		}

		/**
		 * @return array of all nested in hierarchy
		 */
		public Map.Entry[] getLocation() {
			// Index 0 is the bottom of the stack, the root bean. Each element is that level's
			// currently peeked entry.
			int level = depth();
			Map.Entry[] location = new Map.Entry[level];
			for (int i = 0; i < level; i++) {
				location[i] = ((NameValueIterator) iterators.get(i))
						.peekEntry();
			}
			return location;
		}

		/**
		 * 
		 * @return the keys of the current location joined by "."
		 */
		public String getNames() {
			Map.Entry[] location = getLocation();
			StringBuffer names = new StringBuffer();

			// Keys must be Strings. For the keys "a", "b", "[0]", "c", the result is "a.b[0].c".
			for (int i = 0; i < location.length - 1; i++) {
				String key = (String) location[i].getKey();
				String nextkey = (String) location[i + 1].getKey();
				if (nextkey.startsWith("[")) {
					names.append(key); //don't append . if next is []
				} else {
					names.append(key + ".");
				}
			}
			if (location.length > 0) {
				names.append(location[location.length - 1].getKey());
			}

			return names.toString();
		}

		public int depth() {
			return iterators.size();
		}

		int elementInfo() throws Exception {

			if (elInfo == 2) {
				throw new Exception("elementInfo is valid after next()");
			}
			return elInfo;
		}

		boolean isElementAnAtom() {
			if (elInfo <= 0) {
				return true;
			} else {
				return false;
			}
		}

		boolean isElementTheLastAtom() {
			if (elInfo == -1) {
				return true;
			} else {
				return false;
			}
		}

		boolean isElementACollection() {
			if (elInfo == 1) {
				return true;
			} else {
				return false;
			}
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Stays null until putAllProperties or changeBean is called, and until then get returns null.
	 */
	Object bean = null;

	/**
	 * 
	 * @param bean
	 * @throws IntrospectionException
	 */
	public void putAllProperties(Object bean) throws IntrospectionException {
		PropertyDescriptor[] propertyDescriptor = Introspector.getBeanInfo(
				bean.getClass()).getPropertyDescriptors();
		// Cleared only after introspection succeeds, so a failure leaves the previous properties
		// and bean in place.
		clear();
		for (int i = 0; i < propertyDescriptor.length; i++) {
			PropertyDescriptor prop = propertyDescriptor[i];
			// Values are PropertyDescriptors, not property values. Use get to read a value.
			put(prop.getName(), prop);
		}
		this.bean = bean;
	}

	/**
	 * 
	 * @param bean
	 * @throws IntrospectionException
	 */
	public void changeBean(Object bean) throws IntrospectionException {
		// A bean of the same class reuses the cached descriptors and only the target changes. A
		// null argument throws.
		Class oldclass = this.bean == null ? null : this.bean.getClass();
		Class newclass = bean.getClass();
		if (!newclass.equals(oldclass)) {
			putAllProperties(bean);
		} else {
			this.bean = bean;
		}

	}

	/**
	 * Returns the bean's property value for the key, or null.
	 */
	public Object get(Object key) {
		try {
			// Any failure returns null: an unknown key, a property with no read method, or an
			// exception from the getter. So null does not tell a missing property from a null
			// value.
			return ((PropertyDescriptor) super.get(key)).getReadMethod()
					.invoke(bean);
		} catch (Exception e) {
			return null;
		}
	}

	public Iterator alternateOrderIterator(String[] keys) {
		return new AlternateOrderIterator(keys);
	}

	public LexicalIterator lexicalIterator(Map lexicon) {

		return new LexicalIterator(lexicon);
	}

}
