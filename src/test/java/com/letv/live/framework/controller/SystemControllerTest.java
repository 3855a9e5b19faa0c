/*
 * Drives the web layer through MockMvc: form login and CAS sign-in, the login filter, error
 * answers, the cache and Redis inspection endpoints, the upload manager bean and the JSON views. A
 * test that changes shared state restores it in a finally block, so a failed assertion does not
 * leak into other tests. Examples are a config row, a cache entry, a Redis key or an auto-created
 * user. Each config save or delete is followed by clearing the memory cache, so the next request
 * reads the config as just written.
 */
package com.letv.live.framework.controller;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.letv.live.framework.WebTestBase;
import com.letv.live.framework.service.SysConfigService;
import com.letv.live.framework.service.UserService;
import com.letv.live.framework.util.ControllerUtils;
import com.letvcloud.saas.common.po.SysConfig;
import com.letvcloud.saas.util.cache.MemoryCache;
import com.letvcloud.saas.util.redis.RedisService;
import java.io.File;
import java.util.Arrays;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.*;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.web.servlet.ModelAndView;

public class SystemControllerTest extends WebTestBase {
	@Autowired
	UserService users;
	@Autowired
	SysConfigService configs;
	@Autowired
	MemoryCache memoryCache;
	@Autowired
	RedisService redis;

	/**
	 * Posts the login form inside the given session, so the caller can inspect what the login
	 * stored there, and returns the actions for JSON checks.
	 */
	ResultActions login(MockHttpSession s, String user, String pw) throws Exception {
		return mvc.perform(post("/login/check").session(s).param("username", user).param("password", pw));
	}

	@Test
	public void loginPageAndCheck() throws Exception {
		// The login page echoes the redirect parameter into the model and forwards to the login
		// JSP.
		mvc.perform(get("/login?redirect=/x")).andExpect(view().name("login"))
				.andExpect(model().attribute("redirect", "/x")).andExpect(forwardedUrl("/WEB-INF/views/login.jsp"));
		// Taken a second early to leave slack for the last-login time check below.
		long before = System.currentTimeMillis() - 1000;
		MockHttpSession s = new MockHttpSession();
		login(s, "admin@example.com", "admin123").andExpect(jsonPath("$.result").value("1"));
		assertEquals("admin", s.getAttribute("userId"));
		assertEquals(true, s.getAttribute("isSuperUser"));
		assertEquals(users.getUserById("admin").getUserName(), s.getAttribute("userName"));
		assertTrue(users.getUserById("admin").getLastLoginTime().getTime() >= before);
		// A fresh session, so the failed logins below are checked against a session with no
		// userId.
		s = new MockHttpSession();
		// An unknown user and an empty form both fail with result "0" and the noRights message,
		// and the session stays without a user.
		login(s, "t1_nobody", "x").andExpect(jsonPath("$.result").value("0"))
				.andExpect(jsonPath("$.errorMessage").value("[noRights]"));
		assertNull(s.getAttribute("userId"));
		login(s, "", "").andExpect(jsonPath("$.errorMessage").value("[noRights]"));
		assertNull(s.getAttribute("userId"));
		// With NO_NEED_CHECK set to 1, the test expects any name and password to log in as a
		// non-super user. The user is then created with a first-login time.
		SysConfig c = new SysConfig();
		c.setKey("NO_NEED_CHECK");
		c.setValue("1");
		configs.save(c);
		memoryCache.clear();
		try {
			login(s, "t1_nobody", "x").andExpect(jsonPath("$.result").value("1"));
			assertEquals(false, s.getAttribute("isSuperUser"));
			assertNotNull(users.getUserById("t1_nobody").getFirstLoginTime());
		} finally {
			// Runs even when an assertion fails, removing the config row and the user the login
			// created.
			configs.delete("NO_NEED_CHECK");
			memoryCache.clear();
			users.delete("t1_nobody");
		}
		// The value starts with an empty entry before t1_hs. An empty login must still fail, while
		// t1_hs with a mail domain logs in.
		c.setKey("HUASHU_USER");
		c.setValue(",t1_hs");
		configs.save(c);
		memoryCache.clear();
		try {
			login(new MockHttpSession(), "", "").andExpect(jsonPath("$.result").value("0"));
			login(new MockHttpSession(), "t1_hs@example.com", "x").andExpect(jsonPath("$.result").value("1"));
		} finally {
			configs.delete("HUASHU_USER");
			memoryCache.clear();
			users.delete("t1_hs");
		}
	}

	@Test
	public void casLoginAndLogout() throws Exception {
		// The redirect target travels hex-encoded. The ticket ST-admin-1 is expected to sign in
		// admin and redirect back to the decoded URL.
		String hex = Hex.encodeHexString("http://localhost/x?a=1".getBytes());
		MockHttpSession s = new MockHttpSession();
		mvc.perform(get("/caslogin?redirect=" + hex + "&cas_ticket=ST-admin-1").session(s))
				.andExpect(redirectedUrl("http://localhost/x?a=1"));
		assertEquals("admin", s.getAttribute("userId"));
		String outside = Hex.encodeHexString("http://example.com/x".getBytes()); // another host: no redirect
		mvc.perform(get("/caslogin?redirect=" + outside + "&cas_ticket=ST-admin-1")).andExpect(redirectedUrl(null));
		// Without a ticket the browser is sent to the CAS login page. ret_url is the app's own
		// caslogin URL with port 80, and only the = of its query is escaped as %3D.
		mvc.perform(get("/caslogin?redirect=" + hex)).andExpect(redirectedUrl(
				"http://i.cas.portal.example/sso/login/?ret_url=http://localhost:80/caslogin?redirect%3D" + hex + "&app=sms"));
		// Logout redirects to /login and invalidates the session that held the CAS login.
		mvc.perform(get("/logout").session(s)).andExpect(redirectedUrl("/login"));
		assertTrue(s.isInvalid());
	}

	@Test
	public void loginFilterAndLocalIp() throws Exception {
		// With no login, the filter redirects to /login with the full URL, port included,
		// percent-encoded. With useCas=1 it goes to /caslogin with the URL and its query
		// hex-encoded instead.
		mvc.perform(get("/localIp")).andExpect(redirectedUrl("/login?redirect=http%3A%2F%2Flocalhost%3A80%2FlocalIp"));
		mvc.perform(get("/localIp?useCas=1")).andExpect(redirectedUrl(
				"/caslogin?redirect=" + Hex.encodeHexString("http://localhost:80/localIp?useCas=1".getBytes())));
		// A resource path is not redirected: a missing stylesheet gives 404.
		mvc.perform(get("/resources/t1.css")).andExpect(status().isNotFound());
		assertTrue(call(get("/localIp")).matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
	}

	@Test
	public void errors() throws Exception {
		// An unhandled exception becomes JSON with the number 0 as result and a message starting
		// with a bracketed number.
		JSONObject e = JSON.parseObject(call(get("/triggerException")));
		assertEquals(0, e.get("result"));
		assertTrue(e.getString("errorMessage").matches("\\[\\d+\\]系统发生未知异常，请联系管理员。"));
		// A missing sysId still answers HTTP 200 with the error in the JSON. With
		// response400onError=1 the same error gives status 500.
		mvc.perform(get("/framework/menufunc/treeNodeList").session(session)).andExpect(status().isOk())
				.andExpect(jsonPath("$.result").value(0)).andExpect(jsonPath("$.errorMessage").value("sysId不能为空"));
		mvc.perform(get("/framework/menufunc/treeNodeList?response400onError=1").session(session))
				.andExpect(status().is(500));
	}

	@Test
	public void caches() throws Exception {
		memoryCache.put("t1:m", "x");
		assertEquals("x", JSON.parseObject(call(get("/showMemoryCache"))).get("t1:m"));
		assertEquals("Memory cache clear OK.", call(get("/clearMemoryCache")));
		assertTrue(memoryCache.getCache().isEmpty());
		// A stored string comes back JSON-quoted, while a deleted key answers an empty body.
		call(get("/cbase/set?key=t1:c&value=v"));
		assertEquals("\"v\"", call(get("/cbase/get?key=t1:c")));
		call(get("/cbase/delete?key=t1:c"));
		assertEquals("", call(get("/cbase/get?key=t1:c")));
	}

	@Test
	public void redisKeys() throws Exception {
		try {
			// Seeds a lock listed in the alllocks set, its history list under the lock name plus
			// _hist, and a plain value. The finally block removes all three.
			redis.getSetOperations().add("alllocks", "t1:lock");
			redis.getListOperations().rightPush("t1:lock_hist", "h1");
			redis.getValueOperations().set("t1:k", "v");
			assertTrue(JSON.parseArray(call(get("/redis/locks"))).contains("t1:lock"));
			assertEquals("[\"h1\"]", JSON.parseArray(call(get("/redis/locks/history/t1:lock"))).toString());
			assertEquals("\"v\"", call(get("/redis/key/t1:k")));
			assertEquals("OK", call(get("/redis/key/delete/t1:k")));
			assertFalse(redis.getRedisTemplate().hasKey("t1:k"));
		} finally {
			redis.getSetOperations().remove("alllocks", "t1:lock");
			redis.getRedisTemplate().delete("t1:lock_hist");
			redis.getRedisTemplate().delete("t1:k");
		}
	}

	@Test
	public void uploadManager() throws Exception {
		// The manager hands out one ServletFileUpload per key: the same instance on a second call,
		// /tmp as the repository for upload.temp.dir, and null for a key it does not know.
		ServletFileUploadManager m = wac.getBean(ServletFileUploadManager.class);
		ServletFileUpload u = m.getUpload("upload.temp.dir");
		assertEquals(new File("/tmp"), ((DiskFileItemFactory) u.getFileItemFactory()).getRepository());
		assertSame(u, m.getUpload("upload.temp.dir"));
		assertNull(m.getUpload("t1.none"));
	}

	/**
	 * Renders a ModelAndView's view into a mock response and returns the body, asserting on the
	 * way that the view sets the UTF-8 JSON content type.
	 */
	String render(ModelAndView mv) throws Exception {
		MockHttpServletResponse r = new MockHttpServletResponse();
		mv.getView().render(mv.getModel(), new MockHttpServletRequest(), r);
		assertEquals("application/json;charset=UTF-8", r.getContentType());
		return r.getContentAsString();
	}

	@Test
	public void jsonViews() throws Exception {
		// The default model renders as just result "1". With true, the simple view indents its
		// output with newlines and tabs.
		assertEquals("{\"result\":\"1\"}", render(ControllerUtils.getDefaultModelAndView()));
		assertEquals("[\n\t\"a\"\n]", render(new BaseController().getSimpleJsonView(Arrays.asList("a"), true)));
	}
}
