/*
 * Tests menus, menu rights, favourites and menu-function trees for the system T2SYS. Each test
 * starts from root menu 71000000, its children 71010000 and 71020000, and a URL base config for
 * the system. Teardown removes the root, the config, the rights of t2_x and t2_y and any saved
 * T2SYS system. Requests run in the admin session unless a test passes a non-super user's session.
 */
package com.letv.live.framework.controller;

import static java.util.Arrays.asList;
import static org.hamcrest.CoreMatchers.equalTo;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.letv.live.framework.WebTestBase;
import com.letv.live.framework.dao.SysInfoDao;
import com.letv.live.framework.po.Function;
import com.letv.live.framework.po.SysInfo;
import com.letv.live.framework.service.FunctionService;
import com.letv.live.framework.service.UserRightService;
import com.letvcloud.saas.util.cache.MemoryCache;

import java.util.List;

import org.hamcrest.Matcher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

public class MenuFunctionControllerTest extends WebTestBase {
	/**
	 * M lists the menus a user may see, T gives the menu-function tree and L the flat menu node
	 * list, all for T2SYS.
	 */
	static final String M = "/framework/menus?sysId=T2SYS", T = "/framework/menufunc/tree?sysId=T2SYS",
			L = "/framework/menufunc/treeNodeList?sysId=T2SYS";
	@Autowired
	MemoryCache cache;
	@Autowired
	UserRightService rights;
	@Autowired
	SysInfoDao sysInfoDao;
	@Autowired
	FunctionService functionService;

	/**
	 * A jsonPath [*] selection yields a list, so this compares the values and their order exactly.
	 */
	static Matcher<List<String>> list(String... v) {
		return equalTo(asList(v));
	}

	ResultActions menu(String op, String id, String parentId, String cname) throws Exception {
		return run(post("/framework/menu/" + op).param("id", id).param("parentId", parentId).param("cname", cname)
				.param("sysId", "T2SYS").param("path", "/" + id));
	}

	ResultActions fn(String op, String id, String name) throws Exception {
		return run(post("/framework/function/" + op).param("menuId", "71010000").param("functionId", id)
				.param("functionName", name));
	}

	void right(String userId, String functions) throws Exception {
		run(post("/framework/userRight/save").param("userId", userId).param("functions", functions));
	}

	@Before
	public void setUp() throws Exception {
		// The key is stored uppercase, and dropping its cached value makes the menu paths use the
		// base just saved.
		run(post("/framework/sysconfig/sysconfigs").param("key", "urlbase_t2sys_dev").param("value", "http://t2"));
		cache.getCache().remove("getSysConfigValue_URLBASE_T2SYS_DEV");
		menu("insert", "71000000", "0", "T2根");
		menu("insert", "71010000", "71000000", "T2甲");
		menu("insert", "71020000", "71000000", "T2乙");
	}

	@After
	public void tearDown() throws Exception {
		// Deleting the root also deletes the menus and functions below it, as
		// menuInsertUpdateDelete shows.
		run(delete("/framework/menu?menuId=71000000"));
		run(delete("/framework/sysconfig/sysconfigs/URLBASE_T2SYS_DEV"));
		rights.delete("t2_x");
		rights.delete("t2_y");
		sysInfoDao.delete("T2SYS");
	}

	@Test // job 10
	public void menuTreeOfUser() throws Exception {
		// The admin session is a super user and sees both children without any saved rights.
		run(get(M)).andExpect(jsonPath("$[*].text").value(list("T2根")))
				.andExpect(jsonPath("$[0].children[*].attributes.path").value(list("http://t2/71010000", "http://t2/71020000")));
		MockHttpSession y = sessionOf("t2_y", false);
		right("t2_y", "71000000,71010000");
		run(get(M), y).andExpect(jsonPath("$[0].children[*].id").value(list("71010000")));
		right("t2_y", "71010000"); // a sub-menu without its parent's right is not shown
		run(get(M), y).andExpect(content().string("[]"));
	}

	@Test // issue: the granted menu shows after the save
	public void grantedMenuShowsAfterSave() throws Exception {
		MockHttpSession x = sessionOf("t2_x", false);
		run(get(M), x).andExpect(content().string("[]"));
		right("t2_x", "71000000");
		// The saved right shows on the next request, and deleting the user takes it away again.
		run(get(M), x).andExpect(jsonPath("$[*].id").value(list("71000000")));
		run(delete("/framework/user/t2_x"));
		run(get(M), x).andExpect(content().string("[]"));
	}

	@Test // job 11
	public void favourites() throws Exception {
		MockHttpSession x = sessionOf("t2_x", false);
		right("t2_x", "71000000,71010000");
		String f = "/framework/menus/favorite?menuId=710";
		run(post(f + "10000"), x);
		run(post(f + "20000"), x); // no right: kept but not shown
		run(get("/framework/menus/favorite/tree"), x).andExpect(jsonPath("$[*].text").value(list("T2甲")));
		run(delete(f + "10000"), x);
		run(delete(f + "20000"), x);
		run(get("/framework/menus/favorite/tree"), x).andExpect(content().string("[]"));
	}

	@Test // job 12
	public void menuFunctionTrees() throws Exception {
		fn("insert", "01", "T2查");
		// Nodes read "id name". A function node's id joins the menu and function ids, and a menu
		// with children starts closed.
		run(get(T)).andExpect(jsonPath("$[0].text").value("71000000 T2根"))
				.andExpect(jsonPath("$[0].children[0].children[*].id").value(list("71010000.01")))
				.andExpect(jsonPath("$[0].children[0].state").value("closed"));
		SysInfo s = new SysInfo();
		s.setSysId("T2SYS");
		sysInfoDao.save(s);
		// Without sysId the tree has one node per system, taken from the cached system list, so
		// the new system shows only after that cache entry is dropped.
		cache.getCache().remove("getAllSysInfos");
		run(get("/framework/menufunc/tree")).andExpect(jsonPath("$[?(@.id=='T2SYS')].children[0].id").value("71000000"));
		// The flat list is in depth-first order, so in menuInsertUpdateDelete the grandchild T2丙
		// comes before T2丁, the sibling of its parent.
		run(get(L)).andExpect(jsonPath("$[*].text").value(list("T2根", "T2甲", "T2乙")));
		run(get("/framework/menufunc/open")).andExpect(view().name("framework/menuFunctionMng"));
	}

	@Test // job 13
	public void menuInsertUpdateDelete() throws Exception {
		menu("insert", "71010100", "71010000", "T2丙");
		menu("update", "71020000", "71000000", "T2丁");
		// These are refused in turn: a parent that does not exist, a seven-digit id, an id already
		// in use, and an update of a missing menu. Each answers result 0.
		String[][] refused = { { "insert", "71030000", "72000000" }, { "insert", "7103000", "71000000" },
				{ "insert", "71010000", "71000000" }, { "update", "71090000", "71000000" } };
		for (String[] r : refused) {
			menu(r[0], r[1], r[2], "x").andExpect(jsonPath("$.result").value(0));
		}
		run(get(L)).andExpect(jsonPath("$[*].text").value(list("T2根", "T2甲", "T2丙", "T2丁")));
		fn("insert", "01", "T2查");
		run(delete("/framework/menu?menuId=71010000"));
		run(get(L)).andExpect(jsonPath("$[*].text").value(list("T2根", "T2丁")));
		menu("insert", "71010000", "71000000", "T2甲");
		// A menu recreated under a deleted id starts without the deleted menu's function.
		run(get(T)).andExpect(jsonPath("$[0].children[0].children").value(list()));
	}

	@Test // job 14
	public void functionInsertUpdateDelete() throws Exception {
		fn("insert", "01", "T2查");
		fn("update", "01", "T2改");
		// A second 01 is refused, as are an update of a one-digit id and an update of 02 before it
		// exists.
		fn("insert", "01", "x").andExpect(jsonPath("$.result").value(0));
		fn("update", "1", "x").andExpect(jsonPath("$.result").value(0));
		fn("update", "02", "x").andExpect(jsonPath("$.result").value(0));
		Function f = new Function();
		f.setMenuId("71010000");
		f.setFunctionId("02");
		f.setFunctionName("T2删");
		// 02 is added through the service after its update was refused, so the tree shows both
		// functions in order.
		functionService.insert(f);
		String p = "$[0].children[0].children[*].attributes.functionName";
		run(get(T)).andExpect(jsonPath(p).value(list("T2改", "T2删")));
		run(delete("/framework/function?menuId=71010000&functionId=01"));
		run(get(T)).andExpect(jsonPath(p).value(list("T2删")));
	}
}
