/*
 * Maintains code type records through mapped statements in the CodeType namespace: insert, update
 * and delete by id, single lookup, and a full listing. Every SQLException is converted through the
 * inherited processSqlException and thrown unchecked.
 */
package com.letv.live.framework.dao;

import com.letvcloud.saas.common.po.CodeType;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class CodeTypeDao extends BaseDao {
    public void save(CodeType codeType) {
        try {
            // The value returned by insert is ignored, unlike in CodeInfoDao.save.
            super.getSqlMapClient().insert("CodeType.save_sql", codeType);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }

    }

    public void update(CodeType codeType) {
        try {
            super.getSqlMapClient().update("CodeType.update_sql", codeType);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }

    }

    public void delete(String id) {
        try {
            super.getSqlMapClient().delete("CodeType.delete_sql", id);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }

    }

    public CodeType getCodeTypeById(String id) {
        try {
            // Returns null when no type has this id.
            return (CodeType) super.getSqlMapClient().queryForObject("CodeType.getById_sql", id);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public List<CodeType> getAllCodeType() {
        // An empty map is sent as the parameter, so the statement receives no filter keys.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        try {
            return super.getSqlMapClient().queryForList(
                    "CodeType.getAllCodeType_sql", paramMap);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }
}
