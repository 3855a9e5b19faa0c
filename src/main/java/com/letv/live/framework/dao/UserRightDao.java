/*
 * Persists user-right records through four named SQL map statements, keyed by a UserRight or by a
 * user id. Each call runs one statement and rethrows any SQLException as the exception from
 * BaseDao.processSqlException.
 */
package com.letv.live.framework.dao;

import com.letv.live.framework.po.UserRight;

import java.sql.SQLException;

import org.springframework.stereotype.Component;

@Component
public class UserRightDao extends BaseDao{
	public void insert(UserRight userRight) {
		try {
			super.getSqlMapClient().insert("UserRight.insert_sql", userRight);
		} catch (SQLException e) {
			throw super.processSqlException(e);
		}
	}

	public void update(UserRight userRight) {
		try {
			super.getSqlMapClient().update("UserRight.update_sql", userRight);
		} catch (SQLException e) {
			throw super.processSqlException(e);
		}
	}

	/**
	 * Deletes by user id, the same key that getById reads with.
	 */
	public void delete(String userId) {
		try {
			super.getSqlMapClient().delete("UserRight.delete_sql", userId);
		} catch (SQLException e) {
			throw super.processSqlException(e);
		}
	}

	public UserRight getById(String userId) {
		try {
			return (UserRight) super.getSqlMapClient().queryForObject("UserRight.getById_sql", userId);
		} catch (SQLException e) {
			throw super.processSqlException(e);
		}				
	}
}
