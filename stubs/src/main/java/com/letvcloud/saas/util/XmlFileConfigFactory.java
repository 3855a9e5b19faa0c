// Stands in for the maker's shared library; written from its callers.
package com.letvcloud.saas.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.letvcloud.saas.exception.ProgramException;

/** Reads classpath framework-config.xml; a key is a dotted path of element names under the root. */
public class XmlFileConfigFactory {

	public static List<String> getList(String key) {
		List<Element> current = new ArrayList<Element>();
		InputStream in = XmlFileConfigFactory.class.getClassLoader().getResourceAsStream("framework-config.xml");
		if (in == null) {
			return new ArrayList<String>();
		}
		try {
			try {
				current.add(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new ProgramException("framework-config.xml 读取失败", e);
		}
		for (String name : key.split("\\.")) {
			List<Element> next = new ArrayList<Element>();
			for (Element parent : current) {
				for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child instanceof Element && name.equals(child.getNodeName())) {
						next.add((Element) child);
					}
				}
			}
			current = next;
		}
		List<String> result = new ArrayList<String>();
		for (Element element : current) {
			result.add(element.getTextContent());
		}
		return result;
	}
}
