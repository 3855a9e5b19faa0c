/*
 * Maps user records to named SQL map statements: each method passes its argument to one statement
 * on the SQL map client from BaseDao and throws the exception built by processSqlException when a
 * SQLException occurs. The two search methods build the same optional LIKE filters from user id
 * and name. One returns a page of UserWithRight rows and the other the matching total, so callers
 * pairing them must pass the same filters.
 */
package com.letv.live.framework.dao;

import com.letv.live.framework.dao.vo.UserWithRight;
import com.letv.live.framework.po.User;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class UserDao extends BaseDao{
	public void insert(User user) {
		try {
			super.getSqlMapClient().insert("User.insert_sql", user);
		} catch (SQLException e) {
			throw super.processSqlException(e);
		}
	}

	public void update(User user) {
		try {
			super.getSqlMapClient().update("User.update_sql", user);
		} catch (SQLException e) {
			throw super.processSqlException(e);
		}
	}

	public void delete(String userId) {
		try {
			super.getSqlMapClient().delete("User.delete_sql", userId);
		} catch (SQLException e) {
			throw super.processSqlException(e);
		}
	}

	public User getById(String userId) {
		try {
			return (User) super.getSqlMapClient().queryForObject("User.getById_sql", userId);
		} catch (SQLException e) {
			throw super.processSqlException(e);
		}				
	}

	/**
	 * Passes null as the statement parameter, so the statement takes no input.
	 */
	public List<User> getAllUsers() {
		try {
			return super.getSqlMapClient().queryForList("User.getAllUsers_sql", null);
		} catch (SQLException e) {
			throw super.processSqlException(e);
		}		
	}
	
	public List<UserWithRight> searchUsers4Page(String userId, String userName, long start, int fetchSize) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// Null or empty filters are left out of the map, so the statement can skip that condition.
		// For example, ' ab ' is trimmed and stored as '%ab%', a substring match.
		if(StringUtils.isNotEmpty(userId)) {
			paramMap.put("userId", "%" + StringUtils.trim(userId) + "%");
		}
		if(StringUtils.isNotEmpty(userName)) {
			paramMap.put("userName", "%" + StringUtils.trim(userName) + "%");
		}
		// Both paging values go to the statement unchanged.
		paramMap.put("start", start);
		paramMap.put("fetchSize", fetchSize);
		
		try {
			return super.getSqlMapClient().queryForList("User.searchUsers4Page_sql", paramMap);
		} catch (SQLException e) {
			throw super.processSqlException(e);
		}		
	}

	/**
	 * Builds the filters exactly as searchUsers4Page does but without the paging keys, so the
	 * count covers every match. The Integer result is then unboxed.
	 */
	public int searchUsersCount(String userId, String userName) {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		if(StringUtils.isNotEmpty(userId)) {
			paramMap.put("userId", "%" + StringUtils.trim(userId) + "%");
		}
		if(StringUtils.isNotEmpty(userName)) {
			paramMap.put("userName", "%" + StringUtils.trim(userName) + "%");
		}
		
		try {
			return (Integer) super.getSqlMapClient().queryForObject("User.searchUsersCount_sql", paramMap);
		} catch (SQLException e) {
			throw super.processSqlException(e);
		}				
	}
}
