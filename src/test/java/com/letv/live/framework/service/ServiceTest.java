/*
 * Calls the service and DAO beans directly for roles, code entries, config values, systems with
 * their menus, and departments. clean runs before and after every test and deletes each row keyed
 * with the test prefixes. It also removes the test user's rights, the cached system list and the
 * code JSON file, so a failed run leaves nothing behind for the next. Trees are checked through
 * find, which searches one level of a node list.
 */
package com.letv.live.framework.service;

import static org.junit.Assert.*;

import com.letv.live.framework.WebTestBase;
import com.letv.live.framework.dao.*;
import com.letv.live.framework.po.*;
import com.letv.live.framework.vo.TreeNode;
import com.letvcloud.saas.common.po.CodeInfo;
import com.letvcloud.saas.common.po.SysConfig;
import com.letvcloud.saas.exception.DuplicateException;
import com.letvcloud.saas.util.cache.MemoryCache;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import javax.sql.DataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/** Service beans of the root context on the real database (jobs 19, 21, 24, 25, 26). */
public class ServiceTest extends WebTestBase {
	@Autowired RoleService roles;
	@Autowired CodeService codes;
	@Autowired CodeInfoDao codeDao;
	@Autowired SysConfigService configs;
	@Autowired SysInfoService sysInfos;
	@Autowired SysInfoDao sysDao;
	@Autowired MenuFunctionService menus;
	@Autowired UserRightService rights;
	@Autowired DepartmentService depts;
	@Autowired MemoryCache memory;
	@Autowired DataSource ds;
	/**
	 * Folder under which the code service writes its JSON files; clean and codes build the
	 * 88001.json path from it.
	 */
	@Value("#{configProperties['file.uri.root']}") String root;

	@Before
	@After
	public void clean() {
		JdbcTemplate j = new JdbcTemplate(ds);
		// Each entry is appended to DELETE FROM. The LIKE patterns catch every id built from the
		// prefixes, such as T4A and T4B, menus 72000000 to 72010100, and t4a to t4c.
		for (String s : new String[] { "role WHERE role_id='t4r'", "code_info WHERE code_type_id='88001'",
				"sys_config WHERE config_key='T4_K'", "sys_info WHERE sys_id LIKE 'T4%'", "menu WHERE id LIKE '72%'",
				"department WHERE id LIKE 't4%'" })
			j.update("DELETE FROM " + s);
		rights.delete("t4_u");
		// Drops the cached system list so getAllUserSysInfos cannot answer with systems deleted
		// above.
		memory.getCache().remove("getAllSysInfos");
		new File(root + "/code/88001.json").delete();
	}

	/**
	 * Searches one level only and answers null when no node has the id, so a chained getChildren
	 * would then throw NullPointerException.
	 */
	static TreeNode find(List<TreeNode> l, String id) {
		return l.stream().filter(n -> n.getId().equals(id)).findFirst().orElse(null);
	}

	@Test // job 19, and a duplicate key gives DuplicateException
	public void roles() {
		Role r = new Role();
		r.setRoleId("t4r");
		r.setRoleName("甲");
		roles.insert(r);
		assertEquals("甲", roles.getById("t4r").getRoleName());
		r.setRoleName("乙");
		roles.update(r);
		assertEquals("乙", roles.getById("t4r").getRoleName());
		// The role tree node text is the id, a space and the name.
		assertEquals("t4r 乙", find(roles.getRolesTree(), "t4r").getText());
		try {
			roles.insert(r);
			fail();
		} catch (DuplicateException e) {
		}
		roles.delete("t4r");
		assertNull(roles.getById("t4r"));
		assertFalse(roles.getAllRoles().stream().anyMatch(x -> x.getRoleId().equals("t4r")));
	}

	/**
	 * Creates code 01 of type 88001 with the given second part and user, named 名 plus that part,
	 * which is 名null when it is null. The test expects newCodeInfo to fill in the id of c.
	 */
	CodeInfo code(String c2, String user) {
		CodeInfo c = new CodeInfo();
		c.setCodeTypeId("88001");
		c.setCode1("01");
		c.setCode2(c2);
		c.setName("名" + c2);
		c.setLevel("1");
		codes.newCodeInfo(c, user);
		return c;
	}

	@Test // job 21
	public void codes() throws Exception {
		CodeInfo a = code(null, "t4_u"), b = code("02", null);
		assertEquals("t4_u", codes.getCodeInfoByCode("88001", "01").getLastUpdateUser());
		assertEquals(b.getId(), codes.getCodeInfoByCode("88001", "0102").getId());
		// The empty code2 finds a, whose code2 was saved as null.
		assertEquals(a.getId(), codeDao.getCodeInfoByCodeTypeAndCode1234AndLevel("88001", "01", "", null, null, "1").getId());
		assertEquals(b.getId(), codeDao.getCodeInfoByCodeTypeAndCode1234AndLevel("88001", "01", "02", null, null, "1").getId());
		// Matching on code1 01 alone finds both entries.
		assertEquals(2, codeDao.getCodeInfoByCodeTypeAndCode("88001", "01", null, null).size());
		assertEquals(b.getId(), codeDao.getCodeInfosByCode1Code2Code3("88001", "01", "02", null).get(0).getId());
		b.setName("乙");
		codes.modifyCodeInfo(b, "t4_v");
		CodeInfo got = codeDao.getById(b.getId());
		assertEquals("乙t4_v", got.getName() + got.getLastUpdateUser());
		// Modifying a code also rewrites the type's JSON file under the root folder, read back
		// here as UTF-8.
		assertTrue(new String(Files.readAllBytes(new File(root + "/code/88001.json").toPath()), "UTF-8").contains("乙"));
	}

	@Test // job 24
	public void sysConfig() {
		// A missing key answers the default given.
		assertEquals("d", configs.getValue("T4_NONE", "d"));
		SysConfig c = new SysConfig();
		c.setKey("T4_K");
		c.setValue("v");
		configs.save(c);
		assertEquals("v", configs.getValue("T4_K", "d"));
	}

	/**
	 * Saves a system and a chain of menus, each the parent of the next and the first under parent
	 * 0. The loop runs from the last id down, so each child is inserted before its parent.
	 */
	void sys(String id, String... menuIds) {
		SysInfo s = new SysInfo();
		s.setSysId(id);
		s.setSysName("t4" + id);
		sysDao.save(s);
		for (int i = menuIds.length - 1; i >= 0; i--) {
			// For 72000000, 72010000 and 72010100 the parents are 0, 72000000 and 72010000.
			Menu m = new Menu(menuIds[i], "m", "/m", i == 0 ? "0" : menuIds[i - 1], 0);
			m.setSysId(id);
			menus.insert(m);
		}
	}

	@Test // job 25; the menu tree nests menus inserted child first
	public void sysInfos() {
		sys("T4A", "72000000", "72010000", "72010100");
		sys("T4B");
		UserRight u = new UserRight();
		u.setUserId("t4_u");
		u.setFunctions("72000000");
		rights.insert(u);
		// A user holding only the top menu of T4A sees T4A but not T4B, which has no menus.
		List<SysInfo> l = sysInfos.getAllUserSysInfos("t4_u");
		assertTrue(l.stream().anyMatch(s -> s.getSysId().equals("T4A")));
		assertFalse(l.stream().anyMatch(s -> s.getSysId().equals("T4B")));
		TreeNode t = find(menus.getMenuFunctionTree("T4A"), "72000000");
		// The leaf sits two levels under the top menu, as the chain was built.
		assertEquals("72010100", t.getChildren().get(0).getChildren().get(0).getId());
		SysInfo s = sysDao.getById("T4B");
		s.setSysName("t4乙");
		sysDao.update(s);
		assertEquals("t4乙", sysDao.getById("T4B").getSysName());
		assertEquals(2, sysDao.getSysInfosCount(" t4", "t4"));
		assertEquals("T4B", sysDao.getSysInfos4Page("t4", "t4", 1, 5).get(0).getSysId());
		sysDao.delete("T4B");
		// Deleting a system removes the row, so getById answers null, unlike department delete
		// below.
		assertNull(sysDao.getById("T4B"));
	}

	void dept(String id, String parent) {
		Department d = new Department();
		d.setId(id);
		d.setName(id);
		d.setParentId(parent);
		depts.insertDepartment(d);
	}

	@Test // job 26; children with ids before their parents' still nest
	public void departments() {
		// The ids sort t4a, t4b, t4c while the nesting runs the other way, t4c over t4b over t4a.
		dept("t4c", "0");
		dept("t4b", "t4c");
		dept("t4a", "t4b");
		TreeNode b = find(depts.getDepartmentTree(), "t4c").getChildren().get(0);
		assertEquals("t4a", b.getChildren().get(0).getId());
		Department a = depts.getDepartmentById("t4a");
		a.setName("丁");
		depts.updateDepartment(a);
		assertEquals("丁", depts.getDepartmentById("t4a").getName());
		// Deleting marks the row with isDelete "1" instead of removing it, and the tree then shows
		// nothing under t4b.
		depts.delete("t4a");
		assertEquals("1", depts.getDepartmentById("t4a").getIsDelete());
		assertTrue(find(depts.getDepartmentTree(), "t4c").getChildren().get(0).getChildren().isEmpty());
	}
}
