package magellan.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * ListMap is an hash map backed by a list that maintains the entry history.
 * 
 *
 * @param <K> Key class.
 * @param <V> Value class.
 */
public class ListMap<K, V> extends AbstractMap<K,V> {
  
  /**
   * Iterator used for ListSets
   *
   */
  public class PutHistoryIterator implements Iterator<Map.Entry<K,V>> {
    /**
     * Walks putHistory, so entries come in first-put order, or latest-put order when putEnd is
     * set.
     */
    Iterator<K> phIterator;
    K lastKey;

    public PutHistoryIterator() {
      super();
      this.phIterator = putHistory.iterator();
      this.lastKey = null;
    }

    public boolean hasNext() {
      return phIterator.hasNext();
    }

    public Map.Entry<K,V> next() {
      K key = phIterator.next();
      lastKey = key;
      // Entry is a live view; getValue reads the map at call time.
      return new Entry(key);
    }

    /**
     * Removes from both history and map to keep them aligned; AbstractMap.remove also goes through
     * here.
     */
    public void remove() {
      phIterator.remove();
      map.remove(lastKey);
    }

  }
  /**
   * Maintains chronology of inserted values to the ListMap.
   */
  LinkedList<K> putHistory = new LinkedList<K>();

  /**
   * The processed key-value pairs
   */
  HashMap<K, V> map = new HashMap<K, V>();

  /**
   * If true put moves repeated keys to end, otherwise keeps existing placement of created keys.
   */
  private boolean putEnd = false;
  
  @Override
  public V put(K key, V value) {
    // containsKey is checked first because put returning null cannot tell an absent key from one
    // mapped to null.
    boolean redundantKey = map.containsKey(key);
    V oldValue = map.put(key, value);
    if (putEnd && redundantKey) {
     
      // Moves the key to the end of the history.
      putHistory.remove(key);
      redundantKey = false;
    }
    // Each key appears in putHistory exactly once.
    if (!redundantKey) {
      putHistory.add(key);
    }
    return oldValue;
  }

  @Override
  public Set<Map.Entry<K, V>> entrySet() {
    return new ListSet();
  }

  public class ListSet extends AbstractSet<Map.Entry<K,V>> {
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
      return new PutHistoryIterator();
    }

    @Override
    public int size() {
      // Matches the history length, since each key is recorded once.
      return map.size();
    }
  }

  public class Entry implements Map.Entry<K,V> {
    K key;

    public Entry(K key) {
      super();
      this.key = key;
    }

    public K getKey() {
      return key;
    }

    public V getValue() {
      return map.get(key);
    }

    /**
     * Changes only the value; the key keeps its place in the history whatever putEnd says.
     */
    public V setValue(V value) {
      return map.put(key, value);
    }

    @Override
    public int hashCode() {
      // Uses the key alone.
      return key.hashCode();
    }

    @Override
    public String toString() {
      return key.toString() + ":" + getValue().toString();
    }

  }

  /**
   * If true put moves repeated keys to end, otherwise keeps existing placement of created keys.
   */
  public void setPutEnd(boolean putEnd) {
    this.putEnd = putEnd;
  }
}
