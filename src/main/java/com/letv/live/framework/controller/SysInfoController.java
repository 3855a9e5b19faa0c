/*
 * Returns every system info record from SysInfoService as a JSON array at /framework/sysInfo/all.
 */
package com.letv.live.framework.controller;

import com.letv.live.framework.po.SysInfo;
import com.letv.live.framework.service.SysInfoService;
import com.letvcloud.saas.util.FastJsonUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/framework/sysInfo/*")
public class SysInfoController extends BaseController {

	@Autowired
	private SysInfoService sysInfoService;

	@RequestMapping(value = "/all", method = RequestMethod.GET)
	public @ResponseBody String getAllSysInfos() {
		// No parameters and no per-user filtering: every caller gets the same list.
		List<SysInfo> result = sysInfoService.getAllSysInfos();
		return FastJsonUtil.obj2json(result);
	}
}
