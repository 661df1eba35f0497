/*
 * Keeps a lazily created static pool of ReaderSegmentQueue instances keyed by string; getQueue
 * treats an unknown key as a file path, opens and caches it, so later lookups share that queue and
 * its read position.
 */
package obmeLor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class ReaderSegmentQueueFactory {

	static HashMap<String, ReaderSegmentQueue> pool;

	public static void add(String key, ReaderSegmentQueue queue) {
		getPool().put(key, queue); // put or replace
	}

	public static ReaderSegmentQueue getQueue(String key)
			throws FileNotFoundException {
		if (key == null) {
			throw new NullPointerException("Key is null");
		}
		if (getPool().containsKey(key)) {
			return getPool().get(key);
		} else {
			ReaderSegmentQueue newQueue = new ReaderSegmentQueue(
					new File(key));
			getPool().put(key, newQueue);
			return newQueue;
		}
	}

	private static HashMap<String, ReaderSegmentQueue> getPool() {
		if (pool == null) {
			pool = new HashMap<String, ReaderSegmentQueue>();
		}
		return pool;
	}

}
