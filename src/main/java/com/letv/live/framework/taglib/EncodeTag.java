/*
 * A JSP tag that evaluates its key attribute as an expression and writes the result into the page
 * output, URL-encoded as UTF-8.
 */
package com.letv.live.framework.taglib;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EncodeTag extends TagSupport {
	private static final long serialVersionUID = 5502421323365768277L;
	private static final Logger logger = LoggerFactory.getLogger(EncodeTag.class);
	private Object key;
	
	public void setKey(Object key) throws JspException {
		// The raw attribute text is evaluated as an expression against this tag's pageContext when
		// the attribute is set, before doEndTag runs.
		this.key = ExpressionEvaluatorManager.evaluate("key", key.toString(), Object.class, this, this.pageContext);
	}
	
	@Override
	public int doEndTag() {
		try {
			JspWriter jspWriterOutput = this.pageContext.getOut();
			// URLEncoder uses form encoding, so "a b&c" is written as "a+b%26c". A write failure
			// is only logged, and EVAL_PAGE still lets the rest of the page render.
			jspWriterOutput.write(URLEncoder.encode(this.key.toString(), "UTF-8"));
		} catch (IOException ioEx) {
			logger.error(ioEx.getMessage(), ioEx);
		}
		return TagSupport.EVAL_PAGE;
	}
	
}
