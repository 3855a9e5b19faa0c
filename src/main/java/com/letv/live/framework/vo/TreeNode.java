/*
 * Tree node made of id, text, state, attributes and children, with children nested to any depth.
 */
package com.letv.live.framework.vo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// A node of the trees shown by the pages; attributes and children are never null.
public class TreeNode {
	private String id;
	private String text;
	private String state;
	/**
	 * The map keeps insertion order, so serialized attributes come out in the order they were put.
	 * No setter exists, so callers fill the returned map.
	 */
	private Map<String, Object> attributes = new LinkedHashMap<String, Object>();
	private List<TreeNode> children = new ArrayList<TreeNode>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public void setChildren(List<TreeNode> children) {
		// A null list is replaced by an empty one.
		this.children = children == null ? new ArrayList<TreeNode>() : children;
	}
}
