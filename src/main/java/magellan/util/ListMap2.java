/*
 * A HashMap that iterates in put order: each new key is also appended to the putHistory list, and
 * keySet, values and entrySet walk that list and fetch values from the map. The mutating methods
 * are overridden so the list holds the same keys as the map, with history repairing it after the
 * inherited putIfAbsent, compute and merge. With setPutEnd(true), putting a key again moves it to
 * the end; otherwise it keeps its first place. Removing through any view's iterator removes from
 * both the list and the map.
 */
package magellan.util;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

public class ListMap2<K, V> extends HashMap<K, V>
{
	/**
	 * Walks putHistory and yields Entry objects that read and write the map through their key.
	 */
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
			return new ListMap2.Entry(lastKey);
		}

		public void remove()
		{
			// The key leaves the list through the iterator first, so the later ListMap2.remove
			// finds nothing left in putHistory and the list is not changed behind this iterator.
			phIterator.remove();
			ListMap2.this.remove(lastKey);
		}
	}

	/**
	 * Keys in first-put order, or last-put order when putEnd is set; put and history add a key
	 * only if it is not already listed.
	 */
	LinkedList<K> putHistory = new LinkedList<K>();
	private boolean putEnd = false;

	public V put(K key, V value)
	{
		// Presence must be read before super.put, since afterwards the key is always present.
		boolean redundantKey = super.containsKey(key);
		V oldValue = super.put(key, value);
		// E.g. putting a, b and then a again gives [a, b], but with putEnd set it gives [b, a].
		if (this.putEnd && redundantKey)
		{
			this.putHistory.remove(key);
			redundantKey = false;
		}
		if (!redundantKey)
		{
			this.putHistory.add(key);
		}

		return oldValue;
	}

	public void putAll(Map<? extends K, ? extends V> m)
	{
		// HashMap's own putAll would store the entries without put.
		for (Map.Entry<? extends K, ? extends V> entry : m.entrySet())
			this.put(entry.getKey(), entry.getValue());
	}

	public V putIfAbsent(K key, V value)
	{
		// super.putIfAbsent stores a new key without going through put, so history appends it.
		return this.history(key, super.putIfAbsent(key, value));
	}

	public V computeIfAbsent(K key, Function<? super K, ? extends V> mappingFunction)
	{
		return this.history(key, super.computeIfAbsent(key, mappingFunction));
	}

	public V computeIfPresent(K key, BiFunction<? super K, ? super V, ? extends V> remappingFunction)
	{
		return this.history(key, super.computeIfPresent(key, remappingFunction));
	}

	/**
	 * When the remapping function returns null the key is removed from the map, and history then
	 * drops it from the list too.
	 */
	public V compute(K key, BiFunction<? super K, ? super V, ? extends V> remappingFunction)
	{
		return this.history(key, super.compute(key, remappingFunction));
	}

	public V merge(K key, V value, BiFunction<? super V, ? super V, ? extends V> remappingFunction)
	{
		return this.history(key, super.merge(key, value, remappingFunction));
	}

	/**
	 * HashMap's own putIfAbsent, compute* and merge add and remove entries without put or remove,
	 * so afterwards the key is added to or removed from putHistory to match the map.
	 */
	private V history(K key, V result)
	{
		// A key still mapped keeps its place in the list even when putEnd is set; only a newly
		// mapped key is appended at the end.
		if (!super.containsKey(key))
			this.putHistory.remove(key);
		else if (!this.putHistory.contains(key))
			this.putHistory.add(key);
		return result;
	}

	public boolean remove(Object key, Object value)
	{
		// The key leaves the list only if the map really removed it, which happens only when it
		// mapped to the given value.
		boolean removed = super.remove(key, value);
		if (removed)
			this.putHistory.remove(key);
		return removed;
	}

	public Object clone()
	{
		// HashMap's clone would share this putHistory with the copy.
		ListMap2<K, V> copy = (ListMap2<K, V>) super.clone();
		// The copy gets a list of its own in the same order, so a later change to either map
		// leaves the other's order as it is.
		copy.putHistory = new LinkedList<K>(this.putHistory);
		return copy;
	}

	public void clear()
	{
		super.clear();
		this.putHistory.clear();
	}

	public V remove(Object key)
	{
		// Removing by key scans putHistory from its start.
		this.putHistory.remove(key);
		return super.remove(key);
	}

	public Set<K> keySet()
	{
		// Keys come from putHistory, so they iterate in put order; removing one removes its entry.
		return new AbstractSet<K>()
		{
			public Iterator<K> iterator()
			{
				return new Iterator<K>()
				{
					PutHistoryIterator entries = new PutHistoryIterator();

					public boolean hasNext()
					{
						return this.entries.hasNext();
					}

					public K next()
					{
						return this.entries.next().getKey();
					}

					public void remove()
					{
						this.entries.remove();
					}
				};
			}

			public int size()
			{
				// The size is the count of listed keys.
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
						// Each value is fetched from the map at this step, so it reflects changes
						// made after the iterator was created.
						return ListMap2.this.get(this.currentKey);
					}

					public void remove()
					{
						// Before the first next there is no key to remove; a second remove after
						// one next is rejected by the list iterator.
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

	public Set<Map.Entry<K, V>> entrySet()
	{
		// Each call returns a new view whose entries are bound to keys, with no copies of values.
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

	/**
	 * An entry keeps only its key, so getValue always reads the map's current value, and setValue
	 * goes through put, where putEnd can move the key to the end.
	 */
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
			return ListMap2.this.put(this.key, value);
		}

		public int hashCode()
		{
			// As Map.Entry defines it, so the map's hashCode is that of any equal Map.
			return Objects.hashCode(this.key) ^ Objects.hashCode(this.getValue());
		}

		public String toString()
		{

			// An entry for key a with value 1 prints as "a:1".
			return this.key + ":" + this.getValue();
		}
	}

	/**
	 * Affects only later puts of keys that are already present; the current order stays as it is.
	 */
	public void setPutEnd(boolean putEnd)
	{
		this.putEnd = putEnd;
	}
}
