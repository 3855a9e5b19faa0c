/*
 * Exposes HTTP endpoints under /framework that read menu trees and change menus, favourite menus
 * and functions. Each handler validates its request parameters through InputCheckUtil, reads the
 * logged-in user id from BaseController where the result depends on the user, and then delegates
 * to MenuFunctionService. Read endpoints return the service result serialized to JSON by
 * FastJsonUtil. Insert and update handlers first look the record up, so inserting an existing id
 * or updating a missing one fails with InputCheckException before the service write runs.
 */
package com.letv.live.framework.controller;

import com.letv.live.framework.po.Function;
import com.letv.live.framework.po.Menu;
import com.letv.live.framework.service.MenuFunctionService;
import com.letv.live.framework.vo.TreeNode;
import com.letvcloud.saas.exception.InputCheckException;
import com.letvcloud.saas.util.FastJsonUtil;
import com.letvcloud.saas.util.InputCheckUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/framework/*")
public class MenuFunctionController extends BaseController {

	/**
	 * Single service that every handler in this controller delegates to.
	 */
	@Autowired
	private MenuFunctionService menuFunctionService;

	/**
	 * 获取子菜单树
	 * 
	 * @param sysId
	 * @param request
	 * @return
	 */
	@RequestMapping(value = "/menus", method = RequestMethod.GET)
	public @ResponseBody String getSubMenus(String sysId, HttpServletRequest request) {
		// The check throws before the session is read, so a request without sysId never reaches
		// the service.
		InputCheckUtil.checkNotEmpty(sysId, "sysId");
		String userId = super.getLoginUserId(request);
		// The tree is rooted at the given system and built for the current user, so two users can
		// get different JSON for the same sysId.
		return FastJsonUtil.obj2json(menuFunctionService.getMenuTreeByRootMenu(sysId, userId));
	}

	@RequestMapping(value = "/menus/favorite/tree", method = RequestMethod.GET)
	public @ResponseBody String getFavoriteMenus(HttpServletRequest request) {
		String userId = super.getLoginUserId(request);
		return FastJsonUtil.obj2json(menuFunctionService.getFavoriteMenuTree(userId));
	}

	@RequestMapping(value = "/menus/favorite", method = RequestMethod.POST)
	public @ResponseBody void saveFavoriteMenus(String menuId, HttpServletRequest request) {
		InputCheckUtil.checkNotEmpty(menuId, "menuId");
		String userId = super.getLoginUserId(request);
		menuFunctionService.saveFavoriteMenus(menuId, userId);
	}

	@RequestMapping(value = "/menus/favorite", method = RequestMethod.DELETE)
	public @ResponseBody void deleteFavoriteMenus(String menuId, HttpServletRequest request) {
		InputCheckUtil.checkNotEmpty(menuId, "menuId");
		String userId = super.getLoginUserId(request);
		menuFunctionService.deleteFavoriteMenus(menuId, userId);
	}

	@RequestMapping(value = "/menufunc/open", method = RequestMethod.GET)
	public ModelAndView openMenuFunctionMng() {
		ModelAndView modelView = new ModelAndView("framework/menuFunctionMng");
		return modelView;
	}

	@RequestMapping(value = "/menufunc/tree", method = RequestMethod.GET)
	public @ResponseBody String getMenuFunctionTree(String sysId) {
		List<TreeNode> tree = null;
		// StringUtils.isEmpty is true for both null and "", so an omitted sysId returns the tree
		// for all systems, while any non-empty value limits it to one system.
		if (StringUtils.isEmpty(sysId)) {
			tree = menuFunctionService.getAllSysMenuFunctionTree();
		} else {
			tree = menuFunctionService.getMenuFunctionTree(sysId);
		}
		return FastJsonUtil.obj2json(tree);
	}

	@RequestMapping(value = "/menufunc/treeNodeList", method = RequestMethod.GET)
	public @ResponseBody String getMenuFunctionTreeNodeList(String sysId) {
		InputCheckUtil.checkNotEmpty(sysId, "sysId");
		return FastJsonUtil.obj2json(menuFunctionService.getMenuFuncComboItems(sysId));
	}

	@RequestMapping(value = "/menu/insert", method = RequestMethod.POST)
	public @ResponseBody void insertMenu(Menu menu, HttpServletRequest request) {
		// Format rules for a menu id: non-empty, numeric and exactly 8 characters long (min and
		// max are both 8). For example, "30110000" passes, while "3011000" or "3011000A" is
		// rejected before any lookup.
		InputCheckUtil.checkNotEmpty(menu.getId(), "id");
		InputCheckUtil.checkIsNumeric(menu.getId(), "id");
		InputCheckUtil.checkStrLen(menu.getId(), 8, 8, "id");
		InputCheckUtil.checkNotEmpty(menu.getCname(), "cname");
		InputCheckUtil.checkNotEmpty(menu.getSysId(), "sysId");
		// After the format checks, the menu's own isIdLegal check must also pass; on false the
		// request fails without touching the service.
		if (!menu.isIdLegal()) {
			throw new InputCheckException("菜单ID不合法。菜单ID=" + menu.getId());
		}
		// Insert only when no menu has this id; otherwise the request fails with the id in the
		// message.
		Menu oldMenu = menuFunctionService.getMenuById(menu.getId());
		if (oldMenu == null) {
			menuFunctionService.insert(menu);
		} else {
			throw new InputCheckException("菜单已经存在。菜单ID=" + menu.getId());
		}
	}

	@RequestMapping(value = "/menu/update", method = RequestMethod.POST)
	public @ResponseBody void updateMenu(Menu menu, HttpServletRequest request) {
		InputCheckUtil.checkNotEmpty(menu.getId(), "id");
		InputCheckUtil.checkIsNumeric(menu.getId(), "id");
		InputCheckUtil.checkStrLen(menu.getId(), 8, 8, "id");
		InputCheckUtil.checkNotEmpty(menu.getCname(), "cname");
		InputCheckUtil.checkNotEmpty(menu.getSysId(), "sysId");
		if (!menu.isIdLegal()) {
			throw new InputCheckException("菜单ID不合法。菜单ID=" + menu.getId());
		}

		// Update requires the menu to exist already; the id itself cannot change here because the
		// lookup and the update use the same id.
		Menu oldMenu = menuFunctionService.getMenuById(menu.getId());
		if (oldMenu == null) {
			throw new InputCheckException("菜单不存在。菜单ID=" + menu.getId());
		}
		menuFunctionService.update(menu);
	}

	@RequestMapping(value = "/menu", method = RequestMethod.DELETE)
	public @ResponseBody void deleteMenu(String menuId) {
		// Only non-emptiness is checked here; the id format rules used on insert do not apply on
		// delete.
		InputCheckUtil.checkNotEmpty(menuId, "menuId");
		menuFunctionService.deleteMenu(menuId);
	}

	@RequestMapping(value = "/function/insert", method = RequestMethod.POST)
	public @ResponseBody void insertFunction(Function function, HttpServletRequest request) {
		InputCheckUtil.checkNotEmpty(function.getFunctionId(), "functionId");
		InputCheckUtil.checkIsNumeric(function.getFunctionId(), "functionId");
		// A function id must be exactly two numeric characters, for example "01".
		InputCheckUtil.checkStrLen(function.getFunctionId(), 2, 2, "functionId");
		InputCheckUtil.checkNotEmpty(function.getFunctionName(), "functionName");
		// Existence is looked up by the pair of menu id and function id, not by the function id
		// alone.
		Function oldFunction = menuFunctionService.getFunctionById(function.getMenuId(), function.getFunctionId());
		if (oldFunction == null) {
			menuFunctionService.insert(function);
		} else {
			throw new InputCheckException("功能已经存在。功能ID=" + function.getFunctionId());
		}
	}

	@RequestMapping(value = "/function/update", method = RequestMethod.POST)
	public @ResponseBody void updateFunction(Function function, HttpServletRequest request) {
		InputCheckUtil.checkNotEmpty(function.getFunctionId(), "functionId");
		InputCheckUtil.checkIsNumeric(function.getFunctionId(), "functionId");
		InputCheckUtil.checkStrLen(function.getFunctionId(), 2, 2, "functionId");
		InputCheckUtil.checkNotEmpty(function.getFunctionName(), "functionName");

		// Same pair lookup as on insert; a missing pair rejects the update.
		Function oldFunction = menuFunctionService.getFunctionById(function.getMenuId(), function.getFunctionId());
		if (oldFunction == null) {
			throw new InputCheckException("功能不存在。功能ID=" + function.getFunctionId());
		}
		menuFunctionService.update(function);
	}

	@RequestMapping(value = "/function", method = RequestMethod.DELETE)
	public @ResponseBody void deleteFunction(String menuId, String functionId) {
		// Both parts of the key are required, because deleteFunction addresses a function by menu
		// id plus function id.
		InputCheckUtil.checkNotEmpty(menuId, "menuId");
		InputCheckUtil.checkNotEmpty(functionId, "functionId");
		menuFunctionService.deleteFunction(menuId, functionId);
	}

}
