/*
 * Exercises the user and user-right controllers through MockMvc: saving a user's roles and
 * function list, reading them back, searching, tree and delete, and granting or cancelling a
 * major-editor role on top of existing rights. Rights are checked both over HTTP and directly
 * through UserRightService.hasRight, which the test expects to follow role changes at once.
 * tearDown removes the test users through the controller after every test, so their rights go with
 * them, and then deletes the role t2me.
 */
package com.letv.live.framework.controller;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.letv.live.framework.WebTestBase;
import com.letv.live.framework.po.Role;
import com.letv.live.framework.service.RoleService;
import com.letv.live.framework.service.UserRightService;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultActions;

public class UserControllerTest extends WebTestBase {
	@Autowired
	UserRightService rights;
	@Autowired
	RoleService roles;

	/**
	 * Replaces the user's roles and functions, each a comma list. An empty functions string is
	 * passed where only roles matter.
	 */
	void right(String userId, String roles, String functions) throws Exception {
		run(post("/framework/userRight/save").param("userId", userId).param("roles", roles).param("functions", functions));
	}

	ResultActions rightOf(String userId) throws Exception {
		return run(get("/framework/userRight/" + userId));
	}

	@After
	public void tearDown() throws Exception {
		for (String u : new String[] { "t2_x", "t2_y", "t2_u1", "t2_u2" }) {
			run(delete("/framework/user/" + u));
		}
		roles.delete("t2me");
	}

	@Test // job 15
	public void openShowsMajorEditorFlag() throws Exception {
		// Without a session argument the flag is false. It is true once t2_x holds role 02 alone,
		// and false again when 01 is added. The session is built before the rights are saved, so
		// the flag must come from the rights read on each request.
		String o = "/framework/user/open", f = "isChannelMajorEditor";
		run(get(o)).andExpect(view().name("framework/userMng")).andExpect(model().attribute(f, false));
		MockHttpSession x = sessionOf("t2_x", false);
		right("t2_x", "02", "");
		run(get(o), x).andExpect(model().attribute(f, true));
		right("t2_x", "02,01", "");
		run(get(o), x).andExpect(model().attribute(f, false));
	}

	@Test // job 16
	public void userUpdateGetSearchTreeDelete() throws Exception {
		// The third row reuses t2_u2, so update also changes an existing user, and the read below
		// sees the last name.
		for (String[] u : new String[][] { { "t2_u1", "甲" }, { "t2_u2", "乙" }, { "t2_u2", "丙" } }) {
			run(post("/framework/user/update").param("userId", u[0]).param("userName", u[1]));
		}
		run(get("/framework/user/t2_u2")).andExpect(jsonPath("$.userName").value("丙"));
		right("t2_u2", "00", "71000000");
		assertTrue(rights.hasRight("t2_u2", "71000000", null));
		// Both t2_u users match, and total counts them both. Page 2 with rows=1 holds only the
		// second user, with its roles and functions merged into the row.
		run(get("/framework/user/search?userId=t2_u&page=2&rows=1")).andExpect(jsonPath("$.total").value(2))
				.andExpect(jsonPath("$.rows[0].userId").value("t2_u2")).andExpect(jsonPath("$.rows[1]").doesNotExist())
				.andExpect(jsonPath("$.rows[0].roles").value("00")).andExpect(jsonPath("$.rows[0].functions").value("71000000"));
		// A tree node has the userId as id and, as text, the id, a space and the name.
		run(get("/framework/user/tree")).andExpect(jsonPath("$[?(@.id=='t2_u2')].text").value("t2_u2 丙"));
		// setUserInfo also copies the phone number into the session.
		run(post("/framework/user/setUserInfo").param("userId", "t2_u2").param("userName", "丁").param("tel", "123"))
				.andExpect(request().sessionAttribute("tel", "123"));
		run(get("/framework/user/t2_u2")).andExpect(jsonPath("$.userName").value("丁")).andExpect(jsonPath("$.tel").value("123"));
		run(delete("/framework/user/t2_u2"));
		// A deleted user reads back as the JSON literal null.
		run(get("/framework/user/t2_u2")).andExpect(content().string("null"));
		assertFalse(rights.hasRight("t2_u2", "71000000", null)); // the merged menu set went with the rights
		rightOf("t2_u2").andExpect(jsonPath("$.roles").doesNotExist());
	}

	@Test // job 17
	public void userRightAndMajorEditorRight() throws Exception {
		// Role t2me grants two functions. t2_x first holds role 00 and one own function, so
		// 71010000 is not granted yet.
		Role r = new Role();
		r.setRoleId("t2me");
		r.setFunctions("71000000,71010000");
		roles.insert(r);
		right("t2_x", "00", "71020000");
		rightOf("t2_x").andExpect(jsonPath("$.functions").value("71020000"));
		assertFalse(rights.hasRight("t2_x", "71010000", null));
		String m = "/framework/majorEditorRight/", p = "?roles=t2me&userId=";
		// Saving puts t2me in front of the roles and the role's functions before the user's own.
		// Cancel takes both back out and leaves role 00 with the own function.
		run(get(m + "save" + p + "t2_x"));
		rightOf("t2_x").andExpect(jsonPath("$.roles").value("t2me,00"))
				.andExpect(jsonPath("$.functions").value("71000000,71010000,71020000"));
		assertTrue(rights.hasRight("t2_x", "71010000", null));
		run(get(m + "cancel" + p + "t2_x"));
		rightOf("t2_x").andExpect(jsonPath("$.roles").value("00")).andExpect(jsonPath("$.functions").value("71020000"));
		assertFalse(rights.hasRight("t2_x", "71010000", null));
		run(get(m + "cancel" + p + "t2_y")); // no right yet: nothing written
		rightOf("t2_y").andExpect(jsonPath("$.roles").doesNotExist());
		assertFalse(rights.hasRight("t2_y", "71010000", null));
		run(get(m + "save" + p + "t2_y"));
		assertTrue(rights.hasRight("t2_y", "71010000", null));
		rightOf("t2_y").andExpect(jsonPath("$.roles").value("t2me")).andExpect(jsonPath("$.functions").value("71000000,71010000"));
		right("t2_y", "t2no,t2me", ""); // an unknown role grants nothing, the others still count
		assertTrue(rights.hasRight("t2_y", "71010000", null));
		r.setFunctions("71000000"); // a changed or deleted role counts at once
		roles.update(r);
		assertFalse(rights.hasRight("t2_y", "71010000", null));
		roles.delete("t2me");
		assertFalse(rights.hasRight("t2_y", "71000000", null));
	}

	@Test // job 18
	public void sysConfigNeedsMenuRight() throws Exception {
		String u = "/framework/sysconfig/sysconfigs";
		// The config list needs the menu right. t2_x without rights gets result 0, while the
		// default session and t2_y, holding the menu and its .01 sub-right, get a page with total.
		run(get(u), sessionOf("t2_x", false)).andExpect(jsonPath("$.result").value(0));
		run(get(u)).andExpect(jsonPath("$.total").exists());
		right("t2_y", "00", "30110000,30110000.01");
		run(get(u), sessionOf("t2_y", false)).andExpect(jsonPath("$.total").exists());
		assertFalse(rights.hasRight("t2_x", "30110000", null));
		assertTrue(rights.hasRight("admin", "30110000", null));
		// The third argument picks a sub-right: t2_y holds 30110000.01, so 01 passes and 02 does
		// not.
		assertTrue(rights.hasRight("t2_y", "30110000", "01"));
		assertFalse(rights.hasRight("t2_y", "30110000", "02"));
		right("t2_x", "101", ""); // role 101 is not the super user's 01
		assertFalse(rights.isSuperUser("t2_x"));
	}
}
