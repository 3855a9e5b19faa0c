/*
 * Maintains menu records through mapped statements in the menu namespace. Besides plain insert,
 * update, delete and lookup, it builds LIKE patterns from menu id prefixes to list a subtree, and
 * passes a joined id string to fetch a set of menus. Every SQLException is converted through the
 * inherited processSqlException.
 */
package com.letv.live.framework.dao;

import com.letv.live.framework.po.Menu;
import com.letvcloud.saas.util.StringUtil;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class MenuDao extends BaseDao {
    public void insert(Menu menu) {
        try {
            super.getSqlMapClient().insert("menu.insert_sql", menu);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public void update(Menu menu) {
        try {
            super.getSqlMapClient().update("menu.update_sql", menu);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public void delete(String id) {
        try {
            super.getSqlMapClient().delete("menu.delete_sql", id);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public Menu getById(String id) {
        try {
            return (Menu) super.getSqlMapClient().queryForObject("menu.getById_sql", id);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public List<Menu> getMenusByPid(String id) {
        try {
            // Lists the menus whose parent is the given id, passing the id bare.
            return super.getSqlMapClient().queryForList("menu.getMenuByPid", id);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public List<Menu> getAllMenus(String sysId, String rootMenuId) {
        Map<String, String> params = new HashMap<String, String>();
        // A non-empty rootMenuId needs at least two characters; for example "12000000" gives the
        // pattern "12%". Each filter is added only when non-empty, so either key can be missing
        // from the map.
        if (StringUtils.isNotEmpty(rootMenuId)) {
            params.put("menuId", rootMenuId.substring(0, 2) + "%");
        }
        if (StringUtils.isNotEmpty(sysId)) {
            params.put("sysId", sysId);
        }
        try {
            return super.getSqlMapClient().queryForList("menu.getAllMenus", params);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * Trims trailing zero pairs to build a prefix pattern, testing the longest suffix first
     * because an id ending in six zeros also ends in four and two. For example "12000000" gives
     * "12%", "12340000" gives "1234%", "12345600" gives "123456%", and "12345678" is used as is.
     * menuId must not be null.
     */
    public List<Menu> getAllSubMenus(String menuId) {
        String id = null;
        if (menuId.endsWith("000000")) {
            id = menuId.substring(0, 2) + "%";
        } else if (menuId.endsWith("0000")) {
            id = menuId.substring(0, 4) + "%";
        } else if (menuId.endsWith("00")) {
            id = menuId.substring(0, 6) + "%";
        } else {
            id = menuId;
        }
        try {
            return super.getSqlMapClient().queryForList("menu.getAllSubMenus", id);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public List<Menu> getMenusByIdList(String[] menuIds) {
        // The ids are handed to StringUtil.list2Str with a comma separator, and the statement
        // receives the single resulting string instead of an array.
        String ids = StringUtil.list2Str(Arrays.asList(menuIds), ",");
        try {
            return super.getSqlMapClient().queryForList("menu.getMenusByIdList", ids);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }
}
