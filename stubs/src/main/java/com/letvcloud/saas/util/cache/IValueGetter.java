// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.util.cache;

/** Loads the value for a key on a cache miss. */
public interface IValueGetter {

	Object getValue(String key);
}
