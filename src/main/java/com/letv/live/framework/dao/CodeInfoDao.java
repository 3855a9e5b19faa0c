/*
 * Reads and writes code entries through iBATIS mapped statements in the CodeInfo namespace. Each
 * method packs its arguments into one parameter object, runs one statement, and converts any
 * SQLException through the inherited processSqlException. Lookups can filter by type id, by up to
 * four codes and a level, or by type with count and paging, and the type-wide delete removes every
 * entry of one type.
 */
package com.letv.live.framework.dao;

import com.letvcloud.saas.common.po.CodeInfo;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class CodeInfoDao extends BaseDao {
    /**
     * Stamps the entity's last update time with the current time before inserting, so the caller's
     * object is modified. The value insert returns is cast to Long and unboxed, so the mapped
     * statement must yield a Long key.
     */
    public long save(CodeInfo codeInfo) {
        try {
            codeInfo.setLastUpdateTime(new Date());
            return (Long) super.getSqlMapClient().insert(
                    "CodeInfo.save_sql", codeInfo);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public void update(CodeInfo codeInfo) {
        try {
            // Refreshes the timestamp on every update, as save does, before the statement runs.
            codeInfo.setLastUpdateTime(new Date());
            super.getSqlMapClient().update("CodeInfo.update_sql", codeInfo);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public void delete(Long id) {
        try {
            super.getSqlMapClient().delete("CodeInfo.delete_sql", id);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public CodeInfo getById(Long id) {
        try {
            return (CodeInfo) super.getSqlMapClient().queryForObject("CodeInfo.getById_sql", id);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * Builds a map in which codeTypeId, code1 and level are always present, even when null, while
     * code2 to code4 are added only when non-empty. For example code2 "A" with code3 "" gives a
     * map holding code2 but no code3 key, which the statement can test to leave that column out.
     */
    public CodeInfo getCodeInfoByCodeTypeAndCode1234AndLevel(String codeTypeId,
            String code1, String code2, String code3, String code4, String level) {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("codeTypeId", codeTypeId);
        paramMap.put("code1", code1);
        if (!StringUtils.isEmpty(code2)) {
            paramMap.put("code2", code2);
        }
        if (!StringUtils.isEmpty(code3)) {
            paramMap.put("code3", code3);
        }
        if (!StringUtils.isEmpty(code4)) {
            paramMap.put("code4", code4);
        }
        paramMap.put("level", level);
        try {
            // queryForObject returns null when no row matches.
            return (CodeInfo) super.getSqlMapClient().queryForObject(
                    "CodeInfo.getCodeInfoByCodeTypeAndCode1234AndLevel", paramMap);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * Unlike the single-row lookup, all four keys are put every time, so a null or empty code
     * still appears in the map under its key.
     */
    public List<CodeInfo> getCodeInfoByCodeTypeAndCode(String codeTypeId,
            String code1, String code2, String code3) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("codeTypeId", codeTypeId);
        paramMap.put("code1", code1);
        paramMap.put("code2", code2);
        paramMap.put("code3", code3);

        try {
            return super.getSqlMapClient().queryForList(
                    "CodeInfo.getCodeInfo_sql", paramMap);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * Builds the same four-key map as the method above and differs only in the mapped statement it
     * runs.
     */
    public List<CodeInfo> getCodeInfosByCode1Code2Code3(String codeTypeId,
            String code1, String code2, String code3) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("codeTypeId", codeTypeId);
        paramMap.put("code1", code1);
        paramMap.put("code2", code2);
        paramMap.put("code3", code3);

        try {
            return super.getSqlMapClient().queryForList(
                    "CodeInfo.getCodeInfoByCode1Code2Code3_sql", paramMap);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * The type id is wrapped in a map, whereas deleteAllCodes passes it bare, so each statement
     * must expect its own parameter shape.
     */
    public List<CodeInfo> getAllCodeInfoByType(String codeTypeId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("codeTypeId", codeTypeId);
        try {
            return super.getSqlMapClient().queryForList("CodeInfo.getAllCodeInfoByType_sql", paramMap);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    public List<CodeInfo> getAllCodeInfoByTypeOrderByReserve1(String codeTypeId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("codeTypeId", codeTypeId);
        try {
            return super.getSqlMapClient().queryForList("CodeInfo.getAllCodeInfoByTypeOrderByReserve1_sql", paramMap);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * The Integer result is unboxed to int, so the count statement must return one Integer row.
     */
    public int getAllCodeInfoCountByType(String codeTypeId) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("codeTypeId", codeTypeId);
        try {
            return (Integer) super.getSqlMapClient().queryForObject("CodeInfo.getAllCodeInfoCountByType_sql", paramMap);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * start and fetchSize go into the map unchanged and are boxed as Long and Integer for the
     * statement's paging.
     */
    public List<CodeInfo> getAllCode4Page(String codeTypeId, long start, int fetchSize) {
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("codeTypeId", codeTypeId);
        paramMap.put("start", start);
        paramMap.put("fetchSize", fetchSize);

        try {
            return super.getSqlMapClient().queryForList(
                    "CodeInfo.getAllCode4Page_sql", paramMap);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }

    /**
     * Removes every entry of the given type in one statement, passing the type id directly rather
     * than in a map.
     */
    public void deleteAllCodes(String codeTypeId) {
        try {
            super.getSqlMapClient().delete("CodeInfo.deleteAllCodes_sql",
                    codeTypeId);
        } catch (SQLException e) {
            throw super.processSqlException(e);
        }
    }
}
