/*
 * Maintains role records through mapped statements in the Role namespace: insert, update, delete,
 * lookup by role id, and a full listing. Every SQLException is converted through the inherited
 * processSqlException and thrown unchecked.
 */
package com.letv.live.framework.dao;

import com.letv.live.framework.po.Role;

import java.sql.SQLException;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class RoleDao extends BaseDao {
    public void insert(Role role) {
        try {
            super.getSqlMapClient().insert("Role.insert_sql", role);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public void update(Role role) {
        try {
            super.getSqlMapClient().update("Role.update_sql", role);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public void delete(String roleId) {
        try {
            super.getSqlMapClient().delete("Role.delete_sql", roleId);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public Role getById(String roleId) {
        try {
            // Returns null when no role has this id.
            return (Role) super.getSqlMapClient().queryForObject("Role.getById_sql", roleId);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public List<Role> getAllRoles() {
        try {
            // A null parameter is passed, so the listing statement takes no filter.
            return super.getSqlMapClient().queryForList("Role.getAllRoles_sql", null);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

}
