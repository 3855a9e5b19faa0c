// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.util.redis;

import org.springframework.data.redis.core.ListOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.data.redis.core.ValueOperations;

/** Hands on to a spring-data-redis template (set by the Spring context). */
public class RedisService {

	private RedisTemplate<String, Object> redisTemplate;

	public RedisTemplate<String, Object> getRedisTemplate() {
		return redisTemplate;
	}

	public void setRedisTemplate(RedisTemplate<String, Object> redisTemplate) {
		this.redisTemplate = redisTemplate;
	}

	public ValueOperations<String, Object> getValueOperations() {
		return redisTemplate.opsForValue();
	}

	public SetOperations<String, Object> getSetOperations() {
		return redisTemplate.opsForSet();
	}

	public ListOperations<String, Object> getListOperations() {
		return redisTemplate.opsForList();
	}
}
