/*
 * Provides create, update, delete, single-read and search endpoints for configuration key/value
 * entries under /framework/sysconfig, and the class carries UserRightAnnotation with menu id
 * 30110000. Keys are upper-cased before every write, delete and single read, so "abc" and "ABC"
 * address the same entry. Search passes its parameters through unchanged.
 */
package com.letv.live.framework.controller;

import com.letv.live.framework.Constants;
import com.letv.live.framework.controller.annotation.UserRightAnnotation;
import com.letv.live.framework.service.SysConfigService;
import com.letvcloud.saas.common.po.SysConfig;
import com.letvcloud.saas.util.FastJsonUtil;
import com.letvcloud.saas.util.InputCheckUtil;
import com.letvcloud.saas.util.session.SessionProvider;
import com.letvcloud.saas.util.vo.PageInfo;
import com.letvcloud.saas.util.vo.PageResult;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/framework/sysconfig/*")
@UserRightAnnotation(menuId = "30110000")
public class SysConfigController extends BaseController {

	@Autowired
	private SysConfigService sysConfigService;
	@Autowired
	private SessionProvider sessionProvider;

	@RequestMapping(value = "/open", method = RequestMethod.GET)
	public ModelAndView showSysConfigList() {
		ModelAndView modelView = new ModelAndView("framework/sysConfigMng");
		return modelView;
	}

	@RequestMapping(value = "/sysconfigs", method = RequestMethod.POST)
	public @ResponseBody void saveOrUpdate(SysConfig sysConfig, HttpServletRequest request) {
		InputCheckUtil.checkNotEmpty(sysConfig.getKey(), "key");
		// The session's user id is recorded as the creator or last updater of the entry.
		String userName = (String) sessionProvider.getAttribute(request, Constants.SESSION_USER_ID_PARAM);
		// Normalize the key before the lookup, so the existence check and the save both use the
		// upper-cased key.
		sysConfig.setKey(sysConfig.getKey().toUpperCase());

		SysConfig dbconfig = sysConfigService.getSysConfig(sysConfig.getKey());
		// New entry: creator and last updater are the same user, and both timestamps come from one
		// Date instance.
		if (dbconfig == null) {
			sysConfig.setCreateUser(userName);
			sysConfig.setCreateTime(new Date());
			sysConfig.setLastUpdateUser(userName);
			sysConfig.setLastUpdateTime(sysConfig.getCreateTime());
			sysConfigService.save(sysConfig);
		} else {
			dbconfig.setValue(sysConfig.getValue());
			dbconfig.setDescription(sysConfig.getDescription());
			dbconfig.setLastUpdateUser(userName);
			dbconfig.setLastUpdateTime(new Date());
			sysConfigService.update(dbconfig);
		}
	}

	@RequestMapping(value = "/sysconfigs/{key}", method = RequestMethod.DELETE)
	public @ResponseBody void delete(@PathVariable String key) {
		InputCheckUtil.checkNotEmpty(key, "key");
		sysConfigService.delete(key.toUpperCase());
	}

	@RequestMapping(value = "/sysconfigs/{key}", method = RequestMethod.GET)
	public @ResponseBody String getSysConfigItem(@PathVariable String key) {
		InputCheckUtil.checkNotEmpty(key, "key");
		SysConfig result = sysConfigService.getSysConfig(key.toUpperCase());
		return FastJsonUtil.obj2json(result);
	}

	@RequestMapping(value = "/sysconfigs", method = RequestMethod.GET)
	public @ResponseBody String searchSysConfigs(String key, String value, String description, PageInfo pageInfo) {
		// Unlike the other endpoints, key is not upper-cased here; it goes to the service as
		// given, together with the paging input.
		PageResult result = sysConfigService.searchSysConfigs(key, value, description, pageInfo);
		return FastJsonUtil.obj2json(result);
	}

}
