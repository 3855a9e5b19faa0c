/*
 * Spring view that serializes the model as JSON with fastjson and writes it as UTF-8 bytes with an
 * exact content length. BindingResult entries are dropped first, and with
 * extractValueFromSingleKeyModel set, a model left with one entry is written as that entry's bare
 * value.
 */
package com.letv.live.framework.controller.view;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.view.AbstractView;

// Writes the model as JSON with fastjson.
public class FastJsonView extends AbstractView {
	public static final String DEFAULT_CONTENT_TYPE = "application/json;charset=UTF-8";

	private boolean extractValueFromSingleKeyModel = false;
	private boolean prettyFormat = false;

	public FastJsonView() {
		setContentType(DEFAULT_CONTENT_TYPE);
		// Keeps path variables out of the model, so they never show up in the JSON.
		setExposePathVariables(false);
	}

	public FastJsonView(boolean extractValueFromSingleKeyModel) {
		this();
		this.extractValueFromSingleKeyModel = extractValueFromSingleKeyModel;
	}

	public void setExtractValueFromSingleKeyModel(boolean extractValueFromSingleKeyModel) {
		this.extractValueFromSingleKeyModel = extractValueFromSingleKeyModel;
	}

	public void setPrettyFormat(boolean prettyFormat) {
		this.prettyFormat = prettyFormat;
	}

	@Override
	protected void renderMergedOutputModel(Map<String, Object> model,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		Map<String, Object> result = new HashMap<String, Object>();
		for (Map.Entry<String, Object> entry : model.entrySet()) {
			if (!(entry.getValue() instanceof BindingResult)) {
				result.put(entry.getKey(), entry.getValue());
			}
		}
		Object value = result;
		// Example: {list=[a, b]} is written as [a,b] rather than {"list":[a,b]}. With two or more
		// entries, or with the flag off, the whole map is written, and an empty one as {}.
		if (extractValueFromSingleKeyModel && result.size() == 1) {
			value = result.values().iterator().next();
		} else if (extractValueFromSingleKeyModel && result.isEmpty()) {
			// ModelMap.addObject drops an empty collection, so the value was an empty list
			value = Collections.emptyList();
		}
		// DisableCircularReferenceDetect makes fastjson write a repeated object in full each time
		// instead of as a $ref reference.
		String json = prettyFormat
				? JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.PrettyFormat)
				: JSON.toJSONString(value, SerializerFeature.DisableCircularReferenceDetect);
		// The length is the byte count, not the character count, because a character outside ASCII
		// takes two to four bytes in UTF-8.
		byte[] bytes = json.getBytes("UTF-8");
		response.setContentType(getContentType());
		response.setContentLength(bytes.length);
		response.getOutputStream().write(bytes);
		response.getOutputStream().flush();
	}
}
