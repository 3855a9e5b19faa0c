/*
 * Tests the metadata code endpoints against a code type named t3Type, which is created before each
 * test and deleted afterwards together with its published JSON file. The tests cover type create,
 * rename, publish and delete, code insert, update, filtering, paging and delete, Excel import with
 * its error messages, export, and the page's view name.
 */
package com.letv.live.framework.controller;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.letv.live.framework.WebTestBase;
import com.letv.live.framework.service.CodeService;
import java.io.*;
import java.nio.file.*;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.*;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.*;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

public class CodeControllerTest extends WebTestBase {
	private static final String U = "/framework/metadata/";
	@Autowired
	private CodeService codeService;
	private String id;
	private int max;

	@Before
	public void newType() throws Exception {
		// The highest type id before the insert. codeTypes expects the new id to be the next one,
		// zero-padded to five digits, so 41 gives "00042".
		max = codeService.getMaxCodeTypeId();
		call(post(U + "codeTypes").param("name", "t3Type"));
		// The id is found by name in the full list; if no type is named t3Type, id stays null.
		for (Object o : JSON.parseArray(call(get(U + "codeTypes/all"))))
			if ("t3Type".equals(((JSONObject) o).getString("name")))
				id = ((JSONObject) o).getString("id");
	}

	@After
	public void dropType() throws Exception {
		call(delete(U + "codeTypes/" + id));
		// deleteIfExists is used because a test that stops early may never have written the file.
		Files.deleteIfExists(file());
	}

	private Path file() {
		return Paths.get("/tmp/framework-files/code/" + id + ".json");
	}

	private String json() throws IOException {
		return new String(Files.readAllBytes(file()), "UTF-8");
	}

	private JSONArray codes(String query) throws Exception {
		return JSON.parseArray(call(get(U + "codeInfos/codeType/" + id + query)));
	}

	private void code(String... kv) throws Exception {
		// Every code is posted at level 1, and kv adds name/value pairs. Passing an id makes the
		// post an update, as codeInfos does.
		MockHttpServletRequestBuilder r = post(U + "codeInfos").param("codeTypeId", id).param("level", "1");
		for (int i = 0; i < kv.length; i += 2)
			r.param(kv[i], kv[i + 1]);
		call(r);
	}

	/** One row per code/name pair, in the columns the import reads: type, code1, name (5), level (7). */
	private byte[] book(Workbook wb, String... codeName) throws IOException {
		Sheet s = wb.createSheet();
		s.createRow(0).createCell(0).setCellValue("元数据类型ID");
		for (int i = 0; i < codeName.length; i += 2) {
			if (codeName[i] == null) // a blank row
				continue;
			// Pair k goes to sheet row k + 1 under the header, and a null pair leaves its row
			// uncreated. The import reports a row by its index plus 1: with pairs (null, null) and
			// (V, nv), the blank row at index 1 is reported with the number 2.
			Row r = s.createRow(i / 2 + 1);
			r.createCell(0).setCellValue(id);
			r.createCell(1).setCellValue(codeName[i]);
			r.createCell(5).setCellValue(codeName[i + 1]);
			if (wb instanceof HSSFWorkbook)
				r.createCell(7).setCellValue(1);
			else // a number reads as "1.0" from .xlsx and is refused (reported)
				r.createCell(7).setCellValue("1");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	private String upload(String name, byte[] b) throws Exception {
		// The answer is HTML-unescaped before comparison, so escaped characters in the message
		// match plain text. importFile is the multipart part name the endpoint reads.
		return StringEscapeUtils.unescapeHtml(call(fileUpload(U + "uploadMetaDataFile")
				.file(new MockMultipartFile("importFile", name, null, b))));
	}

	@Test // job 20
	public void codeTypes() throws Exception {
		assertEquals(String.format("%05d", max + 1), id);
		assertTrue(call(get(U + "codeTypes")).contains("\"" + id + " t3Type\""));
		call(post(U + "codeTypes").param("id", id).param("name", "t3Type2"));
		assertEquals("t3Type2", JSON.parseObject(call(get(U + "codeTypes/" + id))).getString("name"));
		code("code1", "A", "name", "na");
		// The insert above has already written the file, since delete would throw otherwise.
		// Removing it shows that the publish call writes it again.
		Files.delete(file());
		call(post(U + "codeTypes/" + id + "/publish"));
		assertEquals("A", JSON.parseArray(json()).getJSONObject(0).getString("code"));
		call(delete(U + "codeTypes/" + id));
		assertEquals("null", call(get(U + "codeTypes/" + id)));
		assertEquals(0, codes("").size());
	}

	@Test // job 21
	public void codeInfos() throws Exception {
		code("code1", "A", "code2", "1", "name", "na", "reserve1", "a");
		code("code1", "B", "name", "nb", "reserve1", "b");
		code("code1", "C", "name", "nc", "reserve1", "c");
		// The listed name joins code1, code2 and name: "A" + "1" + " na" gives "A1 na". onlyName=1
		// leaves the bare name.
		assertEquals("A1 na", codes("").getJSONObject(0).getString("name"));
		assertEquals("na", codes("?onlyName=1").getJSONObject(0).getString("name"));
		// a_b selects the codes whose reserve1 is a or b, so C is left out.
		JSONArray ab = codes("?filterByReserve1=a_b");
		assertEquals(2, ab.size());
		assertEquals("B nb", ab.getJSONObject(1).getString("name"));
		// Page 2 with 2 rows over 3 codes holds only the third code, while total still counts all
		// 3.
		JSONObject page = JSON.parseObject(call(get(U + "codeInfos").param("codeTypeId", id).param("page", "2")
				.param("rows", "2")));
		assertEquals(3, page.getIntValue("total"));
		JSONArray rows = page.getJSONArray("rows");
		assertEquals(1, rows.size());
		assertEquals("C", rows.getJSONObject(0).getString("code1"));
		String a = codes("").getJSONObject(0).getString("id");
		JSONObject got = JSON.parseObject(call(get(U + "codeInfos/" + a)));
		assertEquals("na", got.getString("name"));
		assertEquals("admin", got.getString("lastUpdateUser"));
		code("id", a, "code1", "A", "name", "nx");
		assertEquals("A nx", codes("").getJSONObject(0).getString("name"));
		// Each code change rewrites the published file without a publish call.
		assertTrue(json().contains("\"nx\""));
		call(delete(U + "codeInfos/" + rows.getJSONObject(0).getString("id")));
		assertEquals(2, codes("").size());
		assertFalse(json().contains("\"nc\""));
		call(post(U + "deleteAll").param("codeTypeId", id));
		assertEquals(0, codes("").size());
		assertEquals("[]", json());
	}

	@Test // job 22
	public void excelImportExport() throws Exception {
		assertEquals("成功", upload("a.xls", book(new HSSFWorkbook(), "X", "nx")));
		assertEquals("成功", upload("b.xlsx", book(new XSSFWorkbook(), "Y", "ny")));
		// A refused file imports none of its rows, so the valid Z row never appears in the export
		// below.
		assertEquals("第3条记录的'中文名字'字段不能为空", upload("c.xlsx", book(new XSSFWorkbook(), "Z", "nz", "W", "")));
		assertEquals("第2条记录的'元数据类型ID'字段为不能为空", upload("d.xls", book(new HSSFWorkbook(), null, null, "V", "nv")));
		// This request is performed directly rather than through run, so no status is asserted;
		// the body is read as an .xls workbook.
		byte[] xls = mvc.perform(get(U + "exportMetaData").param("codeTypeId", id).session(session)).andReturn()
				.getResponse().getContentAsByteArray();
		Sheet s = new HSSFWorkbook(new ByteArrayInputStream(xls)).getSheetAt(0);
		// Last row index 2 means the header plus the two rows from a.xls and b.xlsx.
		assertEquals(2, s.getLastRowNum());
		assertEquals(id, s.getRow(1).getCell(0).getStringCellValue());
		assertEquals("X", s.getRow(1).getCell(1).getStringCellValue());
		assertEquals("ny", s.getRow(2).getCell(5).getStringCellValue());
		assertEquals("1", s.getRow(2).getCell(7).getStringCellValue());
	}

	@Test // issue: the imported code shows in the list
	public void importedCodeShowsInList() throws Exception {
		assertEquals(0, codes("").size());
		upload("m.xls", book(new HSSFWorkbook(), "M", "nm"));
		assertEquals("M nm", codes("").getJSONObject(0).getString("name"));
		assertTrue(json().contains("\"nm\""));
	}

	@Test // job 23
	public void openPage() throws Exception {
		mvc.perform(get(U + "open").session(session)).andExpect(view().name("framework/codeMng"));
	}
}
