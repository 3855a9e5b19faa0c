// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.util.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ConcurrentHashMap;

import com.letvcloud.saas.exception.ProgramException;

/** Stand-in for the shared cache server: values are kept as serialized copies, so each get gives a fresh object. */
public class CacheClient {

	private final ConcurrentHashMap<String, byte[]> store = new ConcurrentHashMap<String, byte[]>();

	public Object get(String key) {
		byte[] data = store.get(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new ProgramException("缓存读取失败: " + key, e);
		} catch (ClassNotFoundException e) {
			throw new ProgramException("缓存读取失败: " + key, e);
		}
	}

	/** Returns the cached value, or loads it with the getter and caches it when not null. */
	public Object get(String key, IValueGetter getter) {
		Object value = get(key);
		if (value == null) {
			value = getter.getValue(key);
			if (value != null) {
				set(key, value);
			}
		}
		return value;
	}

	public void set(String key, Object value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
		} catch (IOException e) {
			throw new ProgramException("缓存写入失败: " + key, e);
		}
		store.put(key, bytes.toByteArray());
	}

	public void delete(String key) {
		store.remove(key);
	}
}
