/*
 * Tests the system config endpoints and the system info list. Cleanup removes both test keys, the
 * saved T3SYS system and the cached system list. Keys are stored uppercase, so the tests post and
 * fetch them in either case.
 */
package com.letv.live.framework.controller;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.letv.live.framework.WebTestBase;
import com.letv.live.framework.dao.SysInfoDao;
import com.letv.live.framework.po.SysInfo;
import com.letv.live.framework.service.SysConfigService;
import com.letvcloud.saas.util.cache.MemoryCache;
import org.junit.*;
import org.springframework.beans.factory.annotation.Autowired;

public class SysConfigControllerTest extends WebTestBase {
	private static final String U = "/framework/sysconfig/";
	@Autowired
	private SysConfigService sysConfigService;
	@Autowired
	private SysInfoDao sysInfoDao;
	@Autowired
	private MemoryCache memoryCache;

	@After
	public void cleanUp() {
		sysConfigService.delete("T3_K1");
		sysConfigService.delete("T3_K2");
		sysInfoDao.delete("T3SYS");
		memoryCache.getCache().remove("getAllSysInfos");
	}

	private JSONObject conf(String key) throws Exception {
		return JSON.parseObject(call(get(U + "sysconfigs/" + key)));
	}

	@Test // job 24
	public void sysConfigs() throws Exception {
		mvc.perform(get(U + "open").session(session)).andExpect(view().name("framework/sysConfigMng"));
		call(post(U + "sysconfigs").param("key", "t3_k1").param("value", "v1"));
		call(post(U + "sysconfigs").param("key", "t3_k2").param("value", "v2"));
		JSONObject c = conf("t3_k1");
		assertEquals("T3_K1", c.getString("key"));
		assertEquals("v1", c.getString("value"));
		// Posting an existing key in any case updates that entry: value and description change
		// while createUser stays admin.
		call(post(U + "sysconfigs").param("key", "T3_k1").param("value", "v3").param("description", "d"));
		c = conf("T3_K1");
		assertEquals("v3", c.getString("value"));
		assertEquals("d", c.getString("description"));
		assertEquals("admin", c.getString("createUser"));
		// The key filter t3_k matches both keys, so page 2 with one row a page holds the second
		// one, T3_K2.
		JSONObject page = JSON.parseObject(call(get(U + "sysconfigs").param("key", "t3_k").param("page", "2")
				.param("rows", "1")));
		assertEquals(2, page.getIntValue("total"));
		assertEquals("T3_K2", page.getJSONArray("rows").getJSONObject(0).getString("key"));
		// An absent key yields the given default.
		assertEquals("x", sysConfigService.getValue("T3_NONE", "x"));
		call(delete(U + "sysconfigs/t3_k1"));
		// A deleted key reads back as the JSON literal null.
		assertEquals("null", call(get(U + "sysconfigs/T3_K1")));
	}

	@Test // job 24: a missing key is refused with the field's message
	public void missingKeyIsRefused() throws Exception {
		// Sent through mvc directly, so the refusal is checked by result 0 and a message naming
		// the key field, not by the status.
		mvc.perform(post(U + "sysconfigs").param("value", "v").session(session))
				.andExpect(jsonPath("$.result").value(0))
				.andExpect(jsonPath("$.errorMessage").value(containsString("key")));
	}

	@Test // job 25
	public void allSysInfos() throws Exception {
		SysInfo s = new SysInfo();
		s.setSysId("T3SYS");
		s.setSysName("t3 sys");
		sysInfoDao.save(s);
		// The system list is cached under getAllSysInfos, so the saved system shows only once that
		// entry is removed.
		memoryCache.getCache().remove("getAllSysInfos");
		// This matches the exact JSON text, so the field order, sysId then sysName, matters.
		assertTrue(call(get("/framework/sysInfo/all")).contains("{\"sysId\":\"T3SYS\",\"sysName\":\"t3 sys\"}"));
	}
}
