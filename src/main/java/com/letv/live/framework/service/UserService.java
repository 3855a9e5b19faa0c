/*
 * Manages user records and keeps the cacheClient entry under the user id plus "UserObj" in step
 * with them. Reads go through getUserById, and both update methods and delete remove that key.
 * login creates a user the first time the id is seen and otherwise stamps the last login time.
 * delete also removes the user's rights through UserRightService.
 */
package com.letv.live.framework.service;

import com.letv.live.framework.dao.UserDao;
import com.letv.live.framework.dao.vo.UserWithRight;
import com.letv.live.framework.po.User;
import com.letv.live.framework.vo.TreeNode;
import com.letvcloud.saas.exception.BusinessException;
import com.letvcloud.saas.util.cache.CacheClient;
import com.letvcloud.saas.util.cache.IValueGetter;
import com.letvcloud.saas.util.vo.PageInfo;
import com.letvcloud.saas.util.vo.PageResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserService {

	@Autowired
	private UserDao userDao;

	@Autowired
	private UserRightService userRightService;

	@Autowired
	private CacheClient cacheClient;

	/**
	 * A new user gets one timestamp as both first and last login time; an existing user only has
	 * the last login time moved forward.
	 */
	public void login(String userId) {
		User user = getUserById(userId);
		if (user == null) {
			user = new User();
			user.setUserId(userId);
			user.setFirstLoginTime(new Date());
			user.setLastLoginTime(user.getFirstLoginTime());
			insert(user);
		} else {
			user.setLastLoginTime(new Date());
			update(user);
		}
	}

	public void insert(User user) {
		userDao.insert(user);
	}

	public void update(User user) {
		userDao.update(user);
		cacheClient.delete(user.getUserId() + "UserObj");
	}

	/**
	 * 基于用户界面修改用户基本信息,禁止修改用户id 及 最后登录信息
	 * 
	 * @param userId
	 * @param userName
	 * @param tel
	 */
	public void update(String userId, String userName, String tel) throws BusinessException {
		// Loaded from the DAO rather than the cache, and only name and phone are changed before
		// the whole row is written back.
		User user = userDao.getById(userId);
		user.setUserName(userName);
		user.setTel(tel);
		userDao.update(user);
		cacheClient.delete(user.getUserId() + "UserObj");
	}

	@Transactional
	public void delete(String userId) {
		userDao.delete(userId);
		userRightService.delete(userId);
		cacheClient.delete(userId + "UserObj");
	}

	public User getUserById(final String userId) {
		return (User) cacheClient.get(userId + "UserObj", new IValueGetter() {
			public Object getValue(String key) {
				return userDao.getById(userId);
			}
		});
	}

	public PageResult searchUsers(String userId, String userName, PageInfo pageInfo) {
		PageResult result = new PageResult();
		// Rows and total come from two queries with the same filters, so the total counts every
		// match, not just this page.
		List<UserWithRight> rows = userDao.searchUsers4Page(userId, userName, pageInfo.getOffset(), pageInfo.getRows());
		result.setRows(rows);
		int total = userDao.searchUsersCount(userId, userName);
		result.setTotal(total);
		return result;
	}

	public List<TreeNode> getUsersTree() {
		List<TreeNode> tree = new ArrayList<TreeNode>();
		List<User> users = userDao.getAllUsers();
		for (User user : users) {
			TreeNode treeNode = new TreeNode();
			treeNode.setId(user.getUserId());
			// The node text is the id alone when the name is empty, otherwise the id and name
			// separated by a space; for example, id "u1" with name "n1" gives "u1 n1".
			if (StringUtils.isEmpty(user.getUserName())) {
				treeNode.setText(user.getUserId());
			} else {
				treeNode.setText(user.getUserId() + " " + user.getUserName());
			}
			tree.add(treeNode);
		}
		return tree;
	}
}
