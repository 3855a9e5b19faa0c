/*
 * Manages menus and their functions through the DAOs, turns them into tree views, and keeps each
 * user's favourite menus in a Redis set. The tree builders share one pattern: a single pass over
 * the flat menu list, with parentId "0" marking roots, a map from id to node for finding parents,
 * and a scan of the siblings to skip repeated ids. Menus must therefore arrive with parents before
 * children. The user-facing trees drop menus the user has no right to unless the user is a super
 * user, and getMenuTreeByRootMenu also prefixes menu paths with a base URL taken from system
 * configuration.
 */
package com.letv.live.framework.service;

import com.letv.live.framework.dao.FunctionDao;
import com.letv.live.framework.dao.MenuDao;
import com.letv.live.framework.po.Function;
import com.letv.live.framework.po.Menu;
import com.letv.live.framework.po.SysInfo;
import com.letv.live.framework.vo.ComboItem;
import com.letv.live.framework.vo.TreeNode;
import com.letvcloud.saas.util.redis.RedisService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class MenuFunctionService {

    @Autowired
    private MenuDao menuDao;
    @Autowired
    private FunctionDao functionDao;
    @Autowired
    private RedisService redisService;
    @Autowired
    private UserRightService userRightService;
    /**
     * The runtime environment name from the configuration properties. It is upper-cased into the
     * configuration key for the URL base.
     */
    @Value("#{configProperties['runtime.environment']}")
    private String env;
    @Autowired
    private SysConfigService sysConfigService;
    @Autowired
    private SysInfoService sysInfoService;

    public void insert(Menu menu) {
        menuDao.insert(menu);
    }

    public void update(Menu menu) {
        menuDao.update(menu);
    }

    /**
     * Deletes every menu returned by getAllSubMenus together with its functions. All of this runs
     * in one transaction, so a runtime failure part way rolls back the deletes already made.
     */
    @Transactional
    public void deleteMenu(String menuId) {
        List<Menu> menus = menuDao.getAllSubMenus(menuId);
        for (Menu menu : menus) {
            menuDao.delete(menu.getId());
            deleteFunctions(menu.getId());
        }
    }

    public Menu getMenuById(String menuId) {
        return menuDao.getById(menuId);
    }

    public void insert(Function function) {
        functionDao.insert(function);
    }

    public void update(Function function) {
        functionDao.update(function);
    }

    public Function getFunctionById(String menuId, String functionId) {
        return functionDao.getById(menuId, functionId);
    }

    public void deleteFunction(String menuId, String functionId) {
        functionDao.delete(menuId, functionId);
    }

    /**
     * Favourites are a Redis set under "favoriteMenu_" plus the user id, so user "u1" uses
     * "favoriteMenu_u1". Adding an id that is already in the set leaves the set unchanged.
     */
    public void saveFavoriteMenus(String menuId, String userId) {
        redisService.getSetOperations().add(getFavoriteMenuRedisKey(userId),
                menuId);
    }

    public void deleteFavoriteMenus(String menuId, String userId) {
        redisService.getSetOperations().remove(getFavoriteMenuRedisKey(userId),
                menuId);
    }

    private String getFavoriteMenuRedisKey(String userId) {
        return "favoriteMenu_" + userId;
    }

    /**
     * Returns a flat list with one node per favourite menu the user may still open. Each node's
     * text is the Chinese name alone, without the id prefix, and its path has no URL base.
     */
    public List<TreeNode> getFavoriteMenuTree(String userId) {
        List<TreeNode> tree = new ArrayList<TreeNode>();

        Set<Object> menuIdSet = redisService.getSetOperations().members(
                getFavoriteMenuRedisKey(userId));
        // Returns early with an empty list when the user has no favourites, so the DAO is never
        // queried with an empty id list.
        if (menuIdSet.size() == 0) {
            return tree;
        }

        // Redis returns the members as Object. Copying them into a String array requires every
        // member to be a String.
        List<Menu> menus = menuDao.getMenusByIdList(menuIdSet
                .toArray(new String[0]));

        // The rights set is loaded only for ordinary users. The short-circuit in the loop test
        // means the set is never read while it is null.
        boolean isSuperUser = userRightService.isSuperUser(userId);
        Set<String> rightSet = null;
        if (!isSuperUser) {
            rightSet = userRightService.getAllUserMenus(userId);
        }

        for (Menu menu : menus) {
            if (!isSuperUser && !rightSet.contains(menu.getId())) {
                continue;
            }
            TreeNode treeNode = map2MenuTreeNode(menu, null);
            treeNode.setText(menu.getCname());

            tree.add(treeNode);
        }

        return tree;
    }

    public void deleteFunctions(String menuId) {
        functionDao.delete(menuId);
    }

    /**
     * Gives one flat combo entry for each menu of the system, holding the menu id and Chinese
     * name, with no nesting or function entries.
     */
    public ComboItem[] getMenuFuncComboItems(String sysId) {
        List<ComboItem> items = new ArrayList<ComboItem>();

        List<Menu> menuList = menuDao.getAllMenus(sysId, null);
        for (Menu menu : menuList) {
            ComboItem item = new ComboItem();

            item.setId(menu.getId());
            item.setText(menu.getCname());

            items.add(item);
        }

        return items.toArray(new ComboItem[0]);
    }

    /**
     * Wraps each system's menu-and-function tree under a top node carrying the system id and name.
     * getMenuFunctionTree runs once per system, and each run reloads all functions.
     */
    public List<TreeNode> getAllSysMenuFunctionTree() {
        List<TreeNode> tree = new ArrayList<TreeNode>();

        List<SysInfo> sysInfos = sysInfoService.getAllSysInfos();
        for (SysInfo sysInfo : sysInfos) {
            List<TreeNode> subSysTree = getMenuFunctionTree(sysInfo.getSysId());
            TreeNode treeNode = new TreeNode();
            treeNode.setId(sysInfo.getSysId());
            treeNode.setText(sysInfo.getSysName());
            treeNode.setChildren(subSysTree);

            tree.add(treeNode);
        }

        return tree;
    }

    /**
     * Works in two phases. First it builds the menu tree for the system. Then it hangs each
     * function under the node of its menu. Functions whose menu belongs to another system find no
     * node in the map and are skipped.
     */
    public List<TreeNode> getMenuFunctionTree(String sysId) {
        List<TreeNode> tree = new ArrayList<TreeNode>();
        Map<String, TreeNode> treeNodeMap = new HashMap<String, TreeNode>();

        List<Menu> menuList = menuDao.getAllMenus(sysId, null);
        for (Menu menu : menuList) {
            String id = menu.getId();
            String parentId = menu.getParentId();

            if (parentId.equals("0")) {
                TreeNode treeNode = getTreeNode(id, tree);
                if (treeNode == null) {
                    treeNode = map2MenuTreeNode(menu, null);
                    tree.add(treeNode);
                    treeNodeMap.put(id, treeNode);
                }
            } else {
                // Only menus read earlier are in the map, so a child must follow its parent in the
                // list.
                TreeNode parent = treeNodeMap.get(parentId);
                TreeNode treeNode = getTreeNode(id, parent.getChildren());
                if (treeNode == null) {
                    treeNode = map2MenuTreeNode(menu, null);
                    parent.getChildren().add(treeNode);
                    treeNodeMap.put(id, treeNode);
                }
            }
        }

        List<Function> functions = functionDao.getAllFunctions();
        for (Function function : functions) {
            TreeNode parent = treeNodeMap.get(function.getMenuId());
            if (parent == null) {
                continue;
            }

            // Function nodes have ids "menuId.functionId"; a function already added is skipped.
            TreeNode treeNode = getTreeNode(function.getMenuId() + "." + function.getFunctionId(),
                    parent.getChildren());
            if (treeNode == null) {
                treeNode = map2FunctionTreeNode(function);
                parent.getChildren().add(treeNode);
            } else {
                continue;
            }
            // A menu is marked "closed" only when it gains a new function node; repeated functions
            // reach the continue above instead. A menu with functions therefore starts collapsed
            // in the tree.
            parent.setState("closed");
        }

        return tree;
    }

    /**
     * A null urlBase is treated as empty, so base "/base" with path "/menu/list" gives
     * "/base/menu/list", while null gives "/menu/list". The text is the id, a space and the
     * Chinese name; callers that show only the name overwrite it.
     */
    private TreeNode map2MenuTreeNode(Menu menu, String urlBase) {
        TreeNode treeNode = new TreeNode();

        treeNode.setId(menu.getId());
        treeNode.setText(menu.getId() + " " + menu.getCname());

        treeNode.getAttributes().put("id", menu.getId());
        treeNode.getAttributes().put("cname", menu.getCname());
        treeNode.getAttributes().put("sysId", menu.getSysId());
        treeNode.getAttributes().put("path",
                (urlBase == null ? "" : urlBase) + menu.getPath());
        treeNode.getAttributes().put("parentId", menu.getParentId());
        treeNode.getAttributes().put("isLeaf", menu.getIsLeaf());

        return treeNode;
    }

    /**
     * The id joins the menu id and function id with a dot, so menu "m1" and function "add" give
     * "m1.add". This keeps equal function ids under different menus distinct, and it is the form
     * the duplicate check searches for.
     */
    private TreeNode map2FunctionTreeNode(Function function) {
        TreeNode treeNode = new TreeNode();

        treeNode.setId(function.getMenuId() + "." + function.getFunctionId());
        treeNode.setText(function.getFunctionId() + " "
                + function.getFunctionName());

        treeNode.getAttributes().put("menuId", function.getMenuId());
        treeNode.getAttributes().put("functionId", function.getFunctionId());
        treeNode.getAttributes().put("description", function.getDescription());
        treeNode.getAttributes().put("functionName",
                function.getFunctionName());

        return treeNode;
    }

    /**
     * Checks only the given list and returns the first node whose id is equal, or null.
     */
    private TreeNode getTreeNode(String id, List<TreeNode> treeNodes) {
        for (TreeNode treeNode : treeNodes) {
            if (treeNode.getId().equals(id)) {
                return treeNode;
            }
        }

        return null;
    }

    /**
     * Builds the menu tree one user sees for one system. For sysId "live" and environment "prod",
     * the URL base is read under "URLBASE_LIVE_PROD" and defaults to "" when that key is absent.
     * Both sysId and env must be non-null, because the key is built by upper-casing them.
     */
    public List<TreeNode> getMenuTreeByRootMenu(String sysId, String userId) {
        List<TreeNode> tree = new ArrayList<TreeNode>();
        Map<String, TreeNode> treeNodeMap = new HashMap<String, TreeNode>();

        String urlBase = sysConfigService.getValue(
                "URLBASE_" + sysId.toUpperCase() + "_" + env.toUpperCase(), "");
        boolean isSuperUser = userRightService.isSuperUser(userId);
        Set<String> rightSet = null;
        if (!isSuperUser) {
            rightSet = userRightService.getAllUserMenus(userId);
        }

        List<Menu> menuList = menuDao.getAllMenus(sysId, null);

        for (Menu menu : menuList) {
            String id = menu.getId();
            String parentId = menu.getParentId();

            // Menus outside the user's rights are skipped before they reach the map.
            if (!isSuperUser && !rightSet.contains(menu.getId())) {
                continue;
            }

            if (parentId.equals("0")) {
                TreeNode treeNode = getTreeNode(id, tree);
                if (treeNode == null) {
                    treeNode = map2MenuTreeNode(menu, urlBase);
                    treeNode.setText(menu.getCname());
                    tree.add(treeNode);
                    treeNodeMap.put(id, treeNode);
                }
            } else {
                TreeNode parent = treeNodeMap.get(parentId);
                // A child whose parent was skipped or has not been read yet is dropped rather than
                // placed at the root. As a result, denying a parent hides its whole subtree.
                if (null == parent) {
                    continue;
                }

                TreeNode treeNode = getTreeNode(id, parent.getChildren());
                if (treeNode == null) {
                    treeNode = map2MenuTreeNode(menu, urlBase);
                    treeNode.setText(menu.getCname());
                    parent.getChildren().add(treeNode);
                    treeNodeMap.put(id, treeNode);
                }
            }
        }

        return tree;
    }
}
