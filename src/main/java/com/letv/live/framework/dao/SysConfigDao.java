/*
 * Maintains key-value configuration entries through mapped statements in the SysConfig namespace.
 * Besides plain save, update, delete and lookup by key, it offers a filtered page and a matching
 * count that build their filters the same way, so a page and its total agree. Every SQLException
 * is converted through the inherited processSqlException.
 */
package com.letv.live.framework.dao;

import com.letvcloud.saas.common.po.SysConfig;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class SysConfigDao extends BaseDao {
    public void save(SysConfig sysConfig) {
        try {
            super.getSqlMapClient().insert("SysConfig.save_sql", sysConfig);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public void update(SysConfig sysConfig) {
        try {
            super.getSqlMapClient().update("SysConfig.update_sql", sysConfig);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public void delete(String key) {
        try {
            super.getSqlMapClient().delete("SysConfig.delete_sql", key);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public SysConfig getByKey(String key) {
        try {
            // Returns null when no entry has this key.
            return (SysConfig) super.getSqlMapClient().queryForObject("SysConfig.getById_sql", key);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public List<SysConfig> getSysConfigs4Page(String key, String value, long start, int fetchSize) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The key is trimmed, upper-cased and wrapped in wildcards, so " ab " becomes "%AB%". The
        // emptiness check comes before the trim, so a key of only spaces still becomes "%%".
        if (StringUtils.isNotEmpty(key)) {
            paramMap.put("key", "%" + StringUtils.trim(key).toUpperCase() + "%");
        }
        if (StringUtils.isNotEmpty(value)) {
            // The value is trimmed and wrapped but keeps its case, unlike the key.
            paramMap.put("value", "%" + StringUtils.trim(value) + "%");
        }
        paramMap.put("start", start);
        paramMap.put("fetchSize", fetchSize);
        try {
            return super.getSqlMapClient().queryForList(
                    "SysConfig.getSysConfigs4Page_sql", paramMap);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * Builds the same filters as the paged query without start and fetchSize; change both methods
     * together so the count matches the pages.
     */
    public int getSysConfigsCount(String key, String value) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        if (StringUtils.isNotEmpty(key)) {
            paramMap.put("key", "%" + StringUtils.trim(key).toUpperCase() + "%");
        }
        if (StringUtils.isNotEmpty(value)) {
            paramMap.put("value", "%" + StringUtils.trim(value) + "%");
        }
        try {
            return (Integer) super.getSqlMapClient().queryForObject(
                    "SysConfig.getSysConfigsCount_sql", paramMap);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }
}
