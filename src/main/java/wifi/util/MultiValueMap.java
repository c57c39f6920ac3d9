/*
 * Maps each key to a list of values; put appends to that list instead of replacing it.
 */
package wifi.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MultiValueMap<K, V> {

	public final HashMap<K, List<V>> map = new HashMap<K, List<V>>();

	public List<V> get (K key) {
		List<V> values = map.get(key);
		// A missing key returns an immutable empty list, while a present key returns the live
		// internal list, so changes to it change the map.
		return values == null ? Collections.<V>emptyList() : values;
	}
	
	public void put (K key, V value) {
		List<V> values = map.get(key);
		if (values == null) {
			values = new ArrayList<V>(3);
			map.put(key, values);
		}
		values.add(value);
	}
	
}
