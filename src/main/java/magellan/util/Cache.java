package magellan.util;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Primitive cache for testing and for common cache needs like buffering data from a slow external source for a
 * defined look ahead.
 * 
 * 
 */
public class Cache<K, V> extends LinkedList<DefaultEntry<K, V>> {
  /**
   * The constructor always replaces this default.
   */
  private int capacity = 4;

  private int overflow = 0;

  private int hits;

  private int misses;

  public Cache(int capacity) {
    this.capacity = capacity;
  }

  /**
   * When full, the front entry is evicted and overflow counted. A repeated key adds another entry;
   * get finds the one nearest the end.
   */
  public void put(K key, V value) {
    if (size() == capacity) {
      ++overflow;
      removeFirst();
    }
    addLast(new DefaultEntry<K, V>(key, value));
  }

  public V get(K key) {
    DefaultEntry<K, V> entry = null;
    int size = size();
    int lastIndex = size - 1;
    // Searches from the end, so the newest entry for a key wins.
    ListIterator<DefaultEntry<K, V>> iter = listIterator(size);
    while (iter.hasPrevious()) {
      entry = iter.previous();
      if (entry.key.equals(key)) {
        // A hit that is not already last moves one place toward the end, away from eviction at the
        // front.
        if (iter.nextIndex() != lastIndex) {
          // move the hit one position toward the end
          iter.remove();
          // After remove, next() steps past the following entry so add puts the hit behind it: a
          // hit on a in [a,b,c] gives [b,a,c].
          iter.next();
          iter.add(entry);
        }
        ++hits;
        return entry.value;
      }
    }
    ++misses;
    return null;
  }

  public int overflow() {
    return overflow;
  }

  public int hits() {
    return hits;
  }

  public int misses() {
    return misses;
  }
}
