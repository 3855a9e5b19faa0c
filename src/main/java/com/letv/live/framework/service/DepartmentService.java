/*
 * Builds a nested department tree from the flat list that DepartmentDao returns, and passes
 * inserts, updates, deletes and lookups by id straight to the DAO. Departments whose parentId is
 * "0" become roots. Every other department is attached under the node of its parent, which is
 * found through a map from id to node. Because each department is placed as it is read, the DAO
 * must list a parent before any of its children.
 */
package com.letv.live.framework.service;

import com.letv.live.framework.dao.DepartmentDao;
import com.letv.live.framework.po.Department;
import com.letv.live.framework.vo.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DepartmentService {

	@Autowired
	private DepartmentDao departmentDao;

	/**
	 * Builds the tree in a single pass. With rows (1, parent "0"), (2, parent "1") and (3, parent
	 * "2"), node 1 becomes a root, 2 goes under 1, and 3 goes under 2. All three nodes are indexed
	 * in treeNodeMap, so later rows can find them.
	 */
	public List<TreeNode> getDepartmentTree() {
		List<TreeNode> tree = new ArrayList<TreeNode>();
		Map<String, TreeNode> treeNodeMap = new HashMap<String, TreeNode>();

		List<Department> departmentList = departmentDao.getAllDepartments(null);
		for (Department department : departmentList) {
			String id = department.getId();
			String parentId = department.getParentId();

			if (parentId.equals("0")) {
				// A department id already present among the roots is skipped, so repeated rows add
				// no second node.
				TreeNode treeNode = getTreeNode(id, tree);
				if (treeNode == null) {
					treeNode = map2DepartmentTreeNode(department);
					tree.add(treeNode);
					treeNodeMap.put(id, treeNode);
				}
			} else {
				// The parent must already be in the map, which holds only for departments read
				// earlier in the list.
				TreeNode parent = treeNodeMap.get(parentId);
				TreeNode treeNode = getTreeNode(id, parent.getChildren());
				if (treeNode == null) {
					treeNode = map2DepartmentTreeNode(department);
					parent.getChildren().add(treeNode);
					treeNodeMap.put(id, treeNode);
				}
			}
		}

		return tree;
	}

	/**
	 * The text joins the id and name with a space, so id "10" and name "Sales" give "10 Sales".
	 * The attributes keep the raw fields for the caller.
	 */
	private TreeNode map2DepartmentTreeNode(Department department) {
		TreeNode treeNode = new TreeNode();

		treeNode.setId(department.getId());
		treeNode.setText(department.getId() + " " + department.getName());

		treeNode.getAttributes().put("id", department.getId());
		treeNode.getAttributes().put("name", department.getName());
		treeNode.getAttributes()
				.put("description", department.getDescription());
		treeNode.getAttributes().put("parentId", department.getParentId());
		treeNode.getAttributes().put("isDelete", department.getIsDelete());

		return treeNode;
	}

	/**
	 * Scans only the given sibling list and returns the first node with an equal id, or null.
	 * Duplicates are therefore detected per parent, not across the whole tree.
	 */
	private TreeNode getTreeNode(String id, List<TreeNode> treeNodes) {
		for (TreeNode treeNode : treeNodes) {
			if (treeNode.getId().equals(id)) {
				return treeNode;
			}
		}

		return null;
	}

	/**
	 * Each write runs in its own Spring transaction around a single DAO call.
	 */
	@Transactional
	public void insertDepartment(Department department) {
		departmentDao.insertDepartment(department);
	}

	@Transactional
	public void updateDepartment(Department department) {
		departmentDao.updateDepartment(department);
	}

	@Transactional
	public void delete(String id) {
		departmentDao.delete(id);
	}

	public Department getDepartmentById(String id) {
		return departmentDao.getById(id);
	}
}
