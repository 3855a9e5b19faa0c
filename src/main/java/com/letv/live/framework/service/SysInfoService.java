/*
 * Lists the subsystems, caching the full list in memory under one fixed key, and narrows that list
 * to the systems in which a given user can see at least one menu.
 */
package com.letv.live.framework.service;

import com.letv.live.framework.dao.SysInfoDao;
import com.letv.live.framework.po.SysInfo;
import com.letv.live.framework.vo.TreeNode;
import com.letvcloud.saas.util.cache.IValueGetter;
import com.letvcloud.saas.util.cache.MemoryCache;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SysInfoService {

	@Autowired
	private SysInfoDao sysInfoDao;

	@Autowired
	private MemoryCache memoryCache;

	/**
	 * Each service uses the other: this one asks MenuFunctionService for menu trees, and that one
	 * asks this one for the system list.
	 */
	@Autowired
	private MenuFunctionService menuFunctionService;

	public List<SysInfo> getAllSysInfos() {
		return (List<SysInfo>) memoryCache.get("getAllSysInfos",
				new IValueGetter() {

					@Override
					public Object getValue(String key) {
						return sysInfoDao.getAllSysInfos();
					}
				});
	}

	/**
	 * A system is kept only when the user's tree for it has at least one root. Access to child
	 * menus alone does not count, because children whose parent is not kept are dropped.
	 */
	public List<SysInfo> getAllUserSysInfos(String userId) {
		List<SysInfo> sysInfos = getAllSysInfos();
		List<SysInfo> userSysInfos = new ArrayList<SysInfo>();

		for (SysInfo sysInfo : sysInfos) {
			List<TreeNode> menus = menuFunctionService.getMenuTreeByRootMenu(
					sysInfo.getSysId(), userId);
			if (menus.size() > 0) {
				userSysInfos.add(sysInfo);
			}
		}

		return userSysInfos;
	}
}
