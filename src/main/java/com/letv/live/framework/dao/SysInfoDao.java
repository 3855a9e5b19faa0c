/*
 * Maintains system records through mapped statements in the SysInfo namespace. Besides plain save,
 * update, delete, lookup and full listing, it offers a filtered page and a matching count whose
 * filters are built the same way, so a page and its total agree. Every SQLException is converted
 * through the inherited processSqlException.
 */
package com.letv.live.framework.dao;

import com.letv.live.framework.po.SysInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class SysInfoDao extends BaseDao {
    public void save(SysInfo sysInfo) {
        try {
            super.getSqlMapClient().insert("SysInfo.save_sql", sysInfo);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public void update(SysInfo sysInfo) {
        try {
            super.getSqlMapClient().update("SysInfo.update_sql", sysInfo);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public void delete(String sysId) {
        try {
            super.getSqlMapClient().delete("SysInfo.delete_sql", sysId);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public SysInfo getById(String sysId) {
        try {
            // Returns null when no system has this id.
            return (SysInfo) super.getSqlMapClient().queryForObject("SysInfo.getById_sql", sysId);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public List<SysInfo> getAllSysInfos() {
        try {
            // A null parameter is passed, so the statement returns every row without a filter.
            return super.getSqlMapClient().queryForList("SysInfo.getAllSysInfos_sql", null);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public List<SysInfo> getSysInfos4Page(String sysId, String value, long start, int fetchSize) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        // The system id is trimmed, upper-cased and wrapped in wildcards, so " sys " becomes
        // "%SYS%". The emptiness check runs before the trim, so an id of only spaces still becomes
        // "%%".
        if (StringUtils.isNotEmpty(sysId)) {
            paramMap.put("sysId", "%" + StringUtils.trim(sysId).toUpperCase() + "%");
        }
        if (StringUtils.isNotEmpty(value)) {
            // The value is trimmed and wrapped but keeps its case.
            paramMap.put("value", "%" + StringUtils.trim(value) + "%");
        }
        paramMap.put("start", start);
        paramMap.put("fetchSize", fetchSize);
        try {
            return super.getSqlMapClient().queryForList("SysInfo.getSysInfos4Page_sql",
                    paramMap);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * Builds the same filters as the paged query but adds no paging keys; keep both in step so the
     * total matches the pages shown.
     */
    public int getSysInfosCount(String sysId, String value) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        if (StringUtils.isNotEmpty(sysId)) {
            paramMap.put("sysId", "%" + StringUtils.trim(sysId).toUpperCase() + "%");
        }
        if (StringUtils.isNotEmpty(value)) {
            paramMap.put("value", "%" + StringUtils.trim(value) + "%");
        }
        try {
            // The Integer result is unboxed to int, so the count statement must return one Integer
            // row.
            return (Integer) super.getSqlMapClient().queryForObject("SysInfo.getSysInfosCount_sql",
                    paramMap);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }
}
