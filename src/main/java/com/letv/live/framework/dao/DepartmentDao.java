/*
 * Reads and changes department records through mapped statements in the Department namespace.
 * Listing narrows by the first two characters of a root id, and removal runs an update statement
 * rather than a delete. Every SQLException is converted through the inherited processSqlException.
 */
package com.letv.live.framework.dao;

import com.letv.live.framework.po.Department;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class DepartmentDao extends BaseDao {
    /**
     * 获取所有子部门
     * 
     * @param rootId
     *            根部门id(按前两位匹配)
     * @return 返回子部门列表
     */
    public List<Department> getAllDepartments(String rootId) {
        Map<String, String> params = new HashMap<String, String>();
        // With a null or empty rootId no id key is added, so the statement gets an empty map.
        if (StringUtils.isNotEmpty(rootId)) {
            // A non-empty rootId needs at least two characters for substring. For example "110000"
            // becomes the LIKE pattern "11%".
            params.put("id", rootId.substring(0, 2) + "%");
        }
        try {
            return super.getSqlMapClient().queryForList("Department.getAllDepartments", params);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * 添加部门
     * 
     * @param department
     *            部门对象
     */
    public void insertDepartment(Department department) {
        try {
            super.getSqlMapClient().insert("Department.insert_sql", department);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * 更新部门
     * 
     * @param department
     *            部门对象
     */
    public void updateDepartment(Department department) {
        try {
            super.getSqlMapClient().update("Department.update_sql", department);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * 删除部门(逻辑删除)
     * 
     * @param id
     *            部门编号
     */
    public void delete(String id) {
        try {
            super.getSqlMapClient().update("Department.updateLogical_sql", id);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public Department getById(String id) {
        try {
            // Returns null when no department has this id.
            return (Department) super.getSqlMapClient().queryForObject("Department.getById_sql", id);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }
}
