package magellan.util;

import java.util.Map;

/**
 * Plain key and value pair; the fields are read directly within the package.
 */
public class DefaultEntry<K, V> implements Map.Entry<K, V> {
  K key;

  V value;

  public DefaultEntry(K key, V value) {
    this.key = key;
    this.value = value;
  }

  public K getKey() {
    return key;
  }

  public V getValue() {
    return value;
  }

  public V setValue(V value) {
    V old = this.value;
    this.value = value;
    return old;
  }

  @Override
  public String toString() {
    return key + "=" + value;
  }
}
