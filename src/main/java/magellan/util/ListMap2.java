package magellan.util;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * HashMap that also keeps keys in the order they were first put, so keySet, values and entrySet
 * all iterate in that order instead of hash order.
 */
public class ListMap2<K, V> extends HashMap<K, V>
{
	public class PutHistoryIterator implements Iterator<Map.Entry<K, V>>
	{
		Iterator<K> phIterator;
		K lastKey;

		public PutHistoryIterator()
		{
			phIterator = putHistory.iterator();
			lastKey = null;
		}

		public boolean hasNext()
		{
			return phIterator.hasNext();
		}

		public Map.Entry<K, V> next()
		{
			lastKey = phIterator.next();
			// The entry holds only the key and reads the value from the map on each getValue call.
			return new ListMap2.Entry(lastKey);
		}

		public void remove()
		{
			phIterator.remove();
			ListMap2.this.remove(lastKey);
		}
	}

	LinkedList<K> putHistory = new LinkedList<K>();
	private boolean putEnd = false;

	public V put(K key, V value)
	{
		// This must be checked before super.put, because after the put the key is always present.
		boolean redundantKey = super.containsKey(key);
		V oldValue = super.put(key, value);
		// With putEnd set, re-putting a key moves it to the end. For example, put a, put b, then
		// put a again gives order b, a. Without putEnd the order stays a, b.
		if (this.putEnd && redundantKey)
		{
			this.putHistory.remove(key);
			redundantKey = false;
		}
		if (!redundantKey)
		{
			// New keys are always appended, so each key appears once in putHistory.
			this.putHistory.add(key);
		}

		return oldValue;
	}

	public void clear()
	{
		super.clear();
		this.putHistory.clear();
	}

	public V remove(Object key)
	{
		this.putHistory.remove(key);
		return super.remove(key);
	}

	public Set<K> keySet()
	{
		// Keys come straight from putHistory, so they iterate in put order.
		return new AbstractSet<K>()
		{
			public Iterator<K> iterator()
			{
				return ListMap2.this.putHistory.iterator();
			}

			public int size()
			{
				return ListMap2.this.putHistory.size();
			}
		};
	}

	public Collection<V> values()
	{
		return new AbstractCollection<V>()
		{
			public Iterator<V> iterator()
			{
				return new Iterator<V>()
				{
					Iterator<K> putHistoryIterator = ListMap2.this.putHistory.iterator();
					K currentKey = null;

					public boolean hasNext()
					{
						return this.putHistoryIterator.hasNext();
					}

					public V next()
					{
						this.currentKey = this.putHistoryIterator.next();
						return ListMap2.this.get(this.currentKey);
					}

					public void remove()
					{
						if (this.currentKey == null)
							throw new IllegalStateException();

						this.putHistoryIterator.remove();
						ListMap2.this.remove(this.currentKey);
					}
				};
			}

			public int size()
			{
				return ListMap2.this.putHistory.size();
			}
		};
	}

	/**
	 * Size comes from the map, while order comes from putHistory.
	 */
	public Set<Map.Entry<K, V>> entrySet()
	{
		return new ListSet();
	}

	public class ListSet extends AbstractSet<Map.Entry<K, V>>
	{

		public Iterator<Map.Entry<K, V>> iterator()
		{
			return new ListMap2.PutHistoryIterator();
		}

		public int size()
		{
			return ListMap2.this.size();
		}
	}

	public class Entry implements Map.Entry<K, V>
	{
		K key;

		public Entry(K key)
		{
			this.key = key;
		}

		public K getKey()
		{
			return this.key;
		}

		public V getValue()
		{
			return ListMap2.this.get(this.key);
		}

		public V setValue(V value)
		{
			// This goes through ListMap2.put, so with putEnd set, changing a value also moves its
			// key to the end.
			return ListMap2.this.put(this.key, value);
		}

		public int hashCode()
		{
			// Only the key takes part in the hash.
			return this.key.hashCode();
		}

		public String toString()
		{

			return this.key.toString() + ":" + this.getValue().toString();
		}
	}

	public void setPutEnd(boolean putEnd)
	{
		this.putEnd = putEnd;
	}
}
