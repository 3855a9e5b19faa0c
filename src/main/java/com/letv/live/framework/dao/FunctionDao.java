/*
 * Maintains function records, which are keyed by a menu id together with a function id, through
 * mapped statements in the Function namespace. Single-row delete and lookup pass both ids in a
 * map, while the one-argument delete removes every function of a menu. Every SQLException is
 * converted through the inherited processSqlException.
 */
package com.letv.live.framework.dao;

import com.letv.live.framework.po.Function;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class FunctionDao extends BaseDao {
    public void insert(Function function) {
        try {
            super.getSqlMapClient().insert("Function.insert_sql", function);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public void update(Function function) {
        try {
            super.getSqlMapClient().update("Function.update_sql", function);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * Both ids go into the map, so only the function matching the pair is targeted.
     */
    public void delete(String menuId, String functionId) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("menuId", menuId);
        paramMap.put("functionId", functionId);
        try {
            super.getSqlMapClient().delete("Function.delete_sql", paramMap);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * Overload taking only the menu id; it runs a different statement that removes the menu's
     * functions as a group.
     */
    public void delete(String menuId) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("menuId", menuId);
        try {
            super.getSqlMapClient().delete("Function.deleteByMenuId_sql", paramMap);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * Looks up by the same id pair as delete and returns null when nothing matches.
     */
    public Function getById(String menuId, String functionId) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("menuId", menuId);
        paramMap.put("functionId", functionId);
        try {
            return (Function) super.getSqlMapClient().queryForObject("Function.getById_sql", paramMap);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public List<Function> getAllFunctions() {
        try {
            // A null parameter is passed, so the statement takes no arguments.
            return super.getSqlMapClient().queryForList("Function.getAllFunctions_sql", null);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }
}
