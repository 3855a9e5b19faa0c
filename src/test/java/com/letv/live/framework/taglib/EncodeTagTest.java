/*
 * Checks that the encode tag resolves an EL key against a page attribute and writes it
 * form-encoded in UTF-8, so the space becomes + while & and 中 become percent escapes.
 */
package com.letv.live.framework.taglib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

public class EncodeTagTest {
	@Test
	public void writesUrlEncodedValue() throws Exception {
		MockPageContext pc = new MockPageContext();
		pc.setAttribute("attr", "a b&中");
		EncodeTag tag = new EncodeTag();
		tag.setPageContext(pc);
		tag.setKey("${attr}");
		tag.doEndTag();
		pc.getOut().flush();
		assertEquals("a+b%26%E4%B8%AD", ((MockHttpServletResponse) pc.getResponse()).getContentAsString());
	}
}
