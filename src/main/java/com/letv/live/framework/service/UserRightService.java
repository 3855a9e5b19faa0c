/*
 * Holds each user's role and function grants and answers permission checks from them. A user's
 * stored right row is read through cacheClient under "userRight:" plus the user id. The flattened
 * permission set built from that row is kept in memoryCache under "allUserMenus:" plus the user
 * id, and insert, update and delete clear that entry so the next check rebuilds it. hasRight and
 * assertHasRight pass super users at once and otherwise look up a key in the set. The major-editor
 * methods merge one role into the stored row or strip it out, then write through update.
 */
package com.letv.live.framework.service;

import com.letv.live.framework.Constants;
import com.letv.live.framework.dao.RoleDao;
import com.letv.live.framework.dao.UserRightDao;
import com.letv.live.framework.po.Role;
import com.letv.live.framework.po.UserRight;
import com.letvcloud.saas.exception.InputCheckException;
import com.letvcloud.saas.util.StringUtil;
import com.letvcloud.saas.util.cache.CacheClient;
import com.letvcloud.saas.util.cache.IValueGetter;
import com.letvcloud.saas.util.cache.MemoryCache;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserRightService {

	@Autowired
	private UserRightDao userRightDao;

	@Autowired
	private RoleService roleService;

	@Autowired
	private CacheClient cacheClient;

	@Autowired
	private MemoryCache memoryCache;

	@Autowired
	private RoleDao roleDao;

	/**
	 * Only the menu set is cleared here, not the cached right row, so insertMajorEditorRight
	 * deletes that row key itself after calling this.
	 */
	public void insert(final UserRight userRight) {
		userRightDao.insert(userRight);
		memoryCache.getCache().remove("allUserMenus:" + userRight.getUserId());
	}

	public void update(final UserRight userRight) {
		userRightDao.update(userRight);
		cacheClient.delete("userRight:" + userRight.getUserId());
		memoryCache.getCache().remove("allUserMenus:" + userRight.getUserId());
	}

	public void delete(final String userId) {
		userRightDao.delete(userId);
		cacheClient.delete("userRight:" + userId);
		memoryCache.getCache().remove("allUserMenus:" + userId);
	}

	public UserRight getById(final String userId) {
		return (UserRight) cacheClient.get("userRight:" + userId, new IValueGetter() {
			public Object getValue(String key) {
				return userRightDao.getById(userId);
			}
		});
	}

	public boolean isSuperUser(String userId) {
		UserRight right = getById(userId);
		// Role "01" must stand in the comma-separated list as a whole id; "101" is another role.
		if (right != null && ArrayUtils.contains(StringUtils.split(StringUtils.trimToEmpty(right.getRoles()), ","), Constants.UserRole.SUPER_USER)) {
			return true;
		}
		return false;
	}

	/**
	 * The key is the menu id alone when no function is given, otherwise menu id and function id
	 * joined by a dot; for example, menu "m1" with function "add" looks up "m1.add".
	 */
	public boolean hasRight(String userId, String menuId, String functionId) {
		if (isSuperUser(userId)) {
			return true;
		}
		Set<String> userMenus = getAllUserMenus(userId);
		if (StringUtils.isEmpty(functionId)) {
			return userMenus.contains(menuId);
		} else {
			return userMenus.contains(menuId + "." + functionId);
		}
	}

	/**
	 * Same lookup as hasRight, but a miss throws InputCheckException instead of returning false.
	 */
	public void assertHasRight(String userId, String menuId, String functionId) {
		if (isSuperUser(userId)) {
			return;
		}
		Set<String> userMenus = getAllUserMenus(userId);
		if (StringUtils.isEmpty(functionId)) {
			if (userMenus.contains(menuId)) {
				return;
			}
		} else {
			if (userMenus.contains(menuId + "." + functionId)) {
				return;
			}
		}
		throw new InputCheckException("没有该操作权限。");
	}

	/**
	 * On a cache miss, builds the set from the functions of every role listed in the user's row,
	 * plus the row's own function list, then caches it. A user with no row is treated as holding
	 * only the GUEST role. Example: roles "r1,r2", where r1 grants "a,b" and r2 grants "b", plus
	 * functions "c", yields {a,b,c}.
	 */
	public Set<String> getAllUserMenus(String userId) {
		Object cachedResult = memoryCache.get("allUserMenus:" + userId);
		if (cachedResult != null) {
			return (Set<String>) cachedResult;
		}
		Set<String> result = new HashSet<String>();
		UserRight right = getById(userId);
		String roles = null;
		String functions = null;
		if (right == null) {
			roles = Constants.UserRole.GUEST;
		} else {
			roles = right.getRoles();
			functions = right.getFunctions();
		}
		if (StringUtils.isNotEmpty(roles)) {
			// Ids are not trimmed, so a space after a comma stays part of the id passed to
			// roleService.
			String[] roleIds = roles.split(",");
			for (String roleId : roleIds) {
				Role role = roleService.getById(roleId);
				// A listed role id that is not found grants nothing.
				if (role == null) {
					continue;
				}
				String funcIds = StringUtils.trimToEmpty(role.getFunctions());
				result.addAll(StringUtil.split2List(funcIds, ","));
			}
		}
		if (StringUtils.isNotEmpty(functions)) {
			result.addAll(StringUtil.split2List(functions, ","));
		}
		memoryCache.put("allUserMenus:" + userId, result);
		return result;
	}

	@Transactional(rollbackFor = Exception.class)
	public void insertMajorEditorRight(UserRight userRight) {
		String functions = null;
		Role role = roleDao.getById(userRight.getRoles());
		if (null != role) {
			functions = role.getFunctions();
		}
		userRight.setFunctions(functions);
		// Read straight from the DAO rather than the cache, so the merge works on the stored row.
		UserRight oldUser = userRightDao.getById(userRight.getUserId());
		if (oldUser == null) {
			insert(userRight);
			cacheClient.delete("userRight:" + userRight.getUserId());
		} else {
			UserRight newUserRight = removeDuplicateValue(userRight, oldUser);
			update(newUserRight);
			cacheClient.delete("userRight:" + userRight.getUserId());
		}
	}

	@Transactional(rollbackFor = Exception.class)
	public void deleteMajorEditorRight(UserRight userRight) {
		String functions = null;
		Role role = roleDao.getById(userRight.getRoles());
		if (null != role) {
			functions = role.getFunctions();
		}
		userRight.setFunctions(functions);
		UserRight oldUser = userRightDao.getById(userRight.getUserId());
		if (oldUser == null) {
			return;
		} else {
			UserRight newUserRight = removeIncludedValue(userRight, oldUser);
			update(newUserRight);
			cacheClient.delete("userRight:" + userRight.getUserId());
		}
	}

	/**
	 * 去除重复的权限集
	 * 
	 * @param userRight
	 * @param oldUser
	 */
	public UserRight removeDuplicateValue(UserRight userRight, UserRight oldUser) {
		UserRight newUserRight = new UserRight();
		List<String> rolesList = StringUtil.split2List(userRight.getRoles(), ",");
		List<String> functionsList = StringUtil.split2List(userRight.getFunctions(), ",");
		List<String> oldRolesList = StringUtil.split2List(oldUser.getRoles(), ",");
		List<String> oldFunctionsList = StringUtil.split2List(oldUser.getFunctions(), ",");
		// New entries come first in their own order, and old entries not already present follow.
		// For example, new roles "r1" and old roles "r2,r1" give "r1,r2".
		for (String oldRole : oldRolesList) {
			if (!rolesList.contains(oldRole)) {
				rolesList.add(oldRole);
			}
		}
		for (String oldFunction : oldFunctionsList) {
			if (!functionsList.contains(oldFunction)) {
				functionsList.add(oldFunction);
			}
		}
		String newRoles = StringUtil.list2Str(rolesList, ",");
		String newFunctions = StringUtil.list2Str(functionsList, ",");
		newUserRight.setFunctions(newFunctions);
		newUserRight.setRoles(newRoles);
		newUserRight.setUserId(oldUser.getUserId());
		return newUserRight;
	}

	/**
	 * 删除构成包含关系的权限项
	 * 
	 * @param userRight
	 * @param oldUser
	 */
	public UserRight removeIncludedValue(UserRight userRight, UserRight oldUser) {
		UserRight newUserRight = new UserRight();
		List<String> rolesList = StringUtil.split2List(userRight.getRoles(), ",");
		List<String> functionsList = StringUtil.split2List(userRight.getFunctions(), ",");
		List<String> oldRolesList = StringUtil.split2List(oldUser.getRoles(), ",");
		List<String> oldFunctionsList = StringUtil.split2List(oldUser.getFunctions(), ",");
		// Each new entry removes one matching occurrence from the old list, so a duplicated old
		// entry keeps a copy. For example, old "a,b,c" minus "b" gives "a,c".
		for (String role : rolesList) {
			if (oldRolesList.contains(role)) {
				oldRolesList.remove(role);
			}
		}
		for (String function : functionsList) {
			if (oldFunctionsList.contains(function)) {
				oldFunctionsList.remove(function);
			}
		}
		String newRoles = StringUtil.list2Str(oldRolesList, ",");
		String newFunctions = StringUtil.list2Str(oldFunctionsList, ",");
		newUserRight.setFunctions(newFunctions);
		newUserRight.setRoles(newRoles);
		newUserRight.setUserId(oldUser.getUserId());
		return newUserRight;
	}
}
