/*
 * Checks Cache, a fixed-size cache that counts hits, misses and evictions. A hit moves the entry
 * one place toward the end, and a put beyond capacity drops the front entry.
 */
package magellan.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CacheTest {

	@Test
	void hitMovesTowardTheEndAndOverflowEvictsTheFront() {
		Cache<String, Integer> cache = new Cache<String, Integer>(3);
		cache.put("a", 1);
		cache.put("b", 2);
		cache.put("c", 3);

		assertEquals(Integer.valueOf(1), cache.get("a"));
		// The hit on "a" swapped it with its neighbour rather than moving it to the very end.
		assertEquals("[b=2, a=1, c=3]", cache.toString());

		// The cache is full at three, so adding "d" evicts "b", then at the front. That is one
		// overflow, and the later get of "b" is the one miss.
		cache.put("d", 4);
		assertNull(cache.get("b"));
		assertEquals("[a=1, c=3, d=4]", cache.toString());
		assertEquals(1, cache.overflow());
		assertEquals(1, cache.hits());
		assertEquals(1, cache.misses());
	}
}
