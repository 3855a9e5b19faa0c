// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.util.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** In-process cache keeping the objects themselves. */
public class MemoryCache {

	private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<String, Object>();

	public Object get(String key) {
		return cache.get(key);
	}

	/** Returns the cached value, or loads it with the getter and caches it when not null. */
	public Object get(String key, IValueGetter getter) {
		Object value = cache.get(key);
		if (value == null) {
			value = getter.getValue(key);
			if (value != null) {
				cache.put(key, value);
			}
		}
		return value;
	}

	public void put(String key, Object value) {
		cache.put(key, value);
	}

	public Map<String, Object> getCache() {
		return cache;
	}

	public void clear() {
		cache.clear();
	}
}
