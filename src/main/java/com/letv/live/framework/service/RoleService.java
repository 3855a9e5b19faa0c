/*
 * Wraps RoleDao to create, change, delete and list roles. Single roles are read through the shared
 * cache under the key "roleId:" plus the role id. getRolesTree turns every role into a flat list
 * of tree nodes with no children.
 */
package com.letv.live.framework.service;

import com.letv.live.framework.dao.RoleDao;
import com.letv.live.framework.po.Role;
import com.letv.live.framework.vo.TreeNode;
import com.letvcloud.saas.util.cache.CacheClient;
import com.letvcloud.saas.util.cache.IValueGetter;
import com.letvcloud.saas.util.cache.MemoryCache;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RoleService {

    @Autowired
    private RoleDao roleDao;
    @Autowired
    private CacheClient cacheClient;
    @Autowired
    private MemoryCache memoryCache;

    public void insert(Role role) {
        roleDao.insert(role);
    }

    /**
     * Evicts the cached role after the update so getById reloads it, and the users' merged menu
     * sets built from it; delete evicts them too.
     */
    public void update(Role role) {
        roleDao.update(role);
        cacheClient.delete("roleId:" + role.getRoleId());
        // Removing keys from the key set view drops the matching entries from the backing map. The
        // entry of every user is cleared, since the code does not check which users hold the role.
        memoryCache.getCache().keySet().removeIf(key -> key.startsWith("allUserMenus:"));
    }

    public void delete(String roleId) {
        roleDao.delete(roleId);
        cacheClient.delete("roleId:" + roleId);
        memoryCache.getCache().keySet().removeIf(key -> key.startsWith("allUserMenus:"));
    }

    /**
     * On a cache miss the getter loads the role from the DAO. The roleId parameter is final so the
     * anonymous class can capture it, and the getter does not use the key it receives.
     */
    public Role getById(final String roleId) {
        return (Role) cacheClient.get("roleId:" + roleId, new IValueGetter() {

            @Override
            public Object getValue(String key) {
                return roleDao.getById(roleId);
            }
        });
    }

    public List<Role> getAllRoles() {
        return roleDao.getAllRoles();
    }

    /**
     * Each node's text is the role id, a space and the role name, so role "admin" named
     * "Administrator" shows as "admin Administrator".
     */
    public List<TreeNode> getRolesTree() {
        List<TreeNode> tree = new ArrayList<TreeNode>();

        List<Role> roles = roleDao.getAllRoles();
        for (Role role : roles) {
            TreeNode treeNode = new TreeNode();
            treeNode.setId(role.getRoleId());
            treeNode.setText(role.getRoleId() + " " + role.getRoleName());

            tree.add(treeNode);
        }

        return tree;
    }
    
}
