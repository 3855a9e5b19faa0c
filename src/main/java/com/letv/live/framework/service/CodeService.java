/*
 * Manages code types and their code entries. Reads go through a shared cache keyed per type, and a
 * second in-memory map per type is built on top of that list. Each write to code entries except
 * deleteCodeType deletes that type's cache entry and then republishes the type's codes as a JSON
 * file through the file service. The publish step reads through getAllCodes, so deleting the entry
 * first makes the file reflect the write. checkExcelFile reports the first bad row of a sheet as a
 * message, and importExcelFile saves rows and republishes each touched type once.
 */
package com.letv.live.framework.service;

import com.letv.live.framework.Constants;
import com.letv.live.framework.dao.CodeInfoDao;
import com.letv.live.framework.dao.CodeTypeDao;
import com.letvcloud.saas.common.po.CodeInfo;
import com.letvcloud.saas.common.po.CodeType;
import com.letvcloud.saas.util.FastJsonUtil;
import com.letvcloud.saas.util.cache.CacheClient;
import com.letvcloud.saas.util.cache.IValueGetter;
import com.letvcloud.saas.util.cache.MemoryCache;
import com.letvcloud.saas.util.file.NginxFileService;
import com.letvcloud.saas.util.session.SessionProvider;
import com.letvcloud.saas.util.vo.PageInfo;
import com.letvcloud.saas.util.vo.PageResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class CodeService {

    /**
     * Key for the cached list of all types. The per-type code list key is CACHE_KEY_GET_ALL_CODES
     * followed by the type id, e.g. getAllCodes7 for type 7.
     */
    private static final String CACHE_KEY_GET_ALL_CODES = "getAllCodes";
    private static final String CACHE_KEY_ALL_CODE_TYPE = "getAllCodeType";

    
    @Autowired
    private CodeInfoDao codeInfoDao;
    @Autowired
    private CodeTypeDao codeTypeDao;

    @Autowired
    private CacheClient cacheClient;

    /**
     * Holds per-type maps from code to entry under the key getAllCodesMapFromMemory plus the type
     * id.
     */
    @Autowired
    private MemoryCache memoryCache;

    /**
     * Configured root that published files go under, at root/code/<typeId>.json.
     */
    @Value("#{configProperties['file.uri.root']}")
    private String jsonFileRoot;

    @Autowired
    private NginxFileService nginxFileService;
    
    /**
     * Supplies the session attribute that importExcelFile stores as each row's last-update user.
     */
    @Autowired
    private SessionProvider sessionProvider;
    
    
    /**
     * 发布代码表内容
     * @param codeTypeId
     */
    public void publishCodeJsonFile(String codeTypeId){
        // Reads through the shared cache, so callers that changed data delete the type's entry
        // before calling this.
        List<CodeInfo> codeInfos = getAllCodes(codeTypeId);

        List<Map<String,Object>> results= new ArrayList<Map<String, Object>> ();
        // Only six fields are copied per entry, in list order, so the published JSON carries just
        // those keys.
        for (CodeInfo code:codeInfos){
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("code",code.getCode());
            map.put("name",code.getName());
            map.put("ename",code.getEname());
            map.put("reserve1",code.getReserve1());
            map.put("reserve2",code.getReserve2());
            map.put("reserve3",code.getReserve3());
            results.add(map);
        }
        // Bytes come from String.getBytes() in the platform default charset. With root /data and
        // type 7, the target is /data/code/7.json.
        nginxFileService.upload(FastJsonUtil.obj2json(results).getBytes(),jsonFileRoot+"/code/"+toCodeFileName(codeTypeId));
    }

    /**
     * Rejects any id holding a forward slash or backslash, so the id cannot add path segments to
     * the upload path. For example, 7 gives 7.json and a/b throws IllegalArgumentException.
     */
    private String toCodeFileName(String codeTypeId) {
        if (codeTypeId != null && (codeTypeId.indexOf('/') >= 0 || codeTypeId.indexOf('\\') >= 0)) {
            throw new IllegalArgumentException("Invalid code type id: " + codeTypeId);
        }
        return codeTypeId + ".json";
    }

    /**
     * Get all code types
     *
     * @return
     */
    public List<CodeType> getAllCodeType() {
        // The loader runs only when the cache has no entry for the key. saveCodeType,
        // updateCodeType and deleteCodeType each delete that key.
        return (List<CodeType>) cacheClient.get(CACHE_KEY_ALL_CODE_TYPE, new IValueGetter() {
            @Override
            public Object getValue(String key) {
                return codeTypeDao.getAllCodeType();
            }
        });
    }

    /**
     * Two DAO calls: one page of rows at the pageInfo offset and row count, and a total counted
     * over the whole type rather than over the page.
     */
    public PageResult getCodeInfos4Page(String codeTypeId, PageInfo pageInfo){
        PageResult result = new PageResult();
        List<CodeInfo> rows = codeInfoDao.getAllCode4Page(codeTypeId,pageInfo.getOffset(),pageInfo.getRows());
        result.setRows(rows);

        int total = codeInfoDao.getAllCodeInfoCountByType(codeTypeId);
        result.setTotal(total);
        return result;
    }

    /**
     * Get all codes based on the param codeTypeId
     *
     * @param codeTypeId
     * @return Map<Code,CodeInfo>
     */
    public Map<String, CodeInfo> getAllCodesMapFromMemory(final String codeTypeId) {
        // Built from the cached list on first use. If two entries share a code, the later one in
        // list order wins.
        return (Map<String, CodeInfo>) memoryCache.get("getAllCodesMapFromMemory" + codeTypeId, new IValueGetter() {
            @Override
            public Object getValue(String key) {
                List<CodeInfo> codeInfos = getAllCodes(codeTypeId);
                Map<String, CodeInfo> map = new HashMap<String, CodeInfo>();
                for (CodeInfo codeInfo : codeInfos) {
                    map.put(codeInfo.getCode(), codeInfo);
                }
                return map;
            }
        });
    }

    /**
     * Returns null when the code is absent from the type's map.
     */
    public CodeInfo getCodeInfoByCode(String codeType, String code) {
        Map<String, CodeInfo> codes = getAllCodesMapFromMemory(codeType);
        return codes.get(code);
    }

    /**
     * Get all codes based on the param codeTypeId
     *
     * @param codeTypeId
     * @return
     */
    public List<CodeInfo> getAllCodes(final String codeTypeId) {
        // One cached list per type; invalidation elsewhere deletes exactly this prefix-plus-id
        // key.
        return (List<CodeInfo>) cacheClient.get(CACHE_KEY_GET_ALL_CODES + codeTypeId, new IValueGetter() {
            @Override
            public Object getValue(String key) {
                // Only this type id takes the ordered query; every other id uses the default one.
                if("00020".equals(codeTypeId)){ // 按 reserve1 排序
                    return codeInfoDao.getAllCodeInfoByTypeOrderByReserve1(codeTypeId);
                }else{
                    return codeInfoDao.getAllCodeInfoByType(codeTypeId);
                }

            }
        });
    }

    /**
     * Get metadata type
     *
     * @param codeTypeId
     * @return
     */
    public CodeType getCodeType(String codeTypeId) {
        return codeTypeDao.getCodeTypeById(codeTypeId);
    }

    /**
     * Delete codeType
     *
     * @param codeTypeId
     */
    @Transactional
    public void  deleteCodeType(String codeTypeId) {
        // Removes the type and all its codes in one transaction, then drops both the type list and
        // that type's code list from the cache. No JSON file is republished here.
        codeTypeDao.delete(codeTypeId);
        codeInfoDao.deleteAllCodes(codeTypeId);
        cacheClient.delete(CACHE_KEY_ALL_CODE_TYPE);
        cacheClient.delete(CACHE_KEY_GET_ALL_CODES + codeTypeId);
    }

    /**
     * Delete codeInfo
     *
     * @param id
     */
    @Transactional
    public void deleteCodeById(Long id) {
        // Delete codeInfo
        CodeInfo info = codeInfoDao.getById(id);
        // An unknown id does nothing: no delete, no cache change, no file.
        if(info == null){
            return;
        }
        // The entry was read before deletion because its type id is still needed for the cache key
        // and the file.
        codeInfoDao.delete(id);

        // Update cache
        cacheClient.delete(CACHE_KEY_GET_ALL_CODES + info.getCodeTypeId());
        publishCodeJsonFile(info.getCodeTypeId());
    }

    /**
     * Get codeInfo based on the param id
     *
     * @param id
     * @return
     */
    public CodeInfo getCodeById(String id) {
        // A null or empty id returns null without a query. A non-numeric id throws
        // NumberFormatException from Long.parseLong.
        CodeInfo info = null;

        if (!StringUtils.isEmpty(id)) {
            info = codeInfoDao.getById(Long.parseLong(id));
        }

        return info;
    }

    /**
     * Modify codeInfo
     *
     * @param codeInfo
     */
    @Transactional
    public void modifyCodeInfo(CodeInfo codeInfo, String userId) {
        // Update codeInfo
        if (!StringUtils.isEmpty(userId)) {
            // A blank userId keeps whatever last-update user the caller already set.
            codeInfo.setLastUpdateUser(userId);
        }
        // The timestamp is always overwritten with the current time.
        codeInfo.setLastUpdateTime(new Date());
        codeInfoDao.update(codeInfo);
        // Update cache
        cacheClient.delete(CACHE_KEY_GET_ALL_CODES + codeInfo.getCodeTypeId());
        publishCodeJsonFile(codeInfo.getCodeTypeId());
        publishCodeJsonFile(codeInfo.getCodeTypeId());
    }

    /**
     * New codeInfo
     *
     * @param codeInfo
     */
    @Transactional
    public void newCodeInfo(CodeInfo codeInfo, String userId) {
        // Save codeInfo
        if (!StringUtils.isEmpty(userId)) {
            codeInfo.setLastUpdateUser(userId);
        }
        // New entries are stored with the deleted flag set to the string 0.
        codeInfo.setIsDeleted("0");
        codeInfo.setLastUpdateTime(new Date());
        codeInfoDao.save(codeInfo);
        // Update cache
        cacheClient.delete(CACHE_KEY_GET_ALL_CODES + codeInfo.getCodeTypeId());
        publishCodeJsonFile(codeInfo.getCodeTypeId());

    }

    /**
     * Get max codeTypeId
     *
     * @return
     */
    public int getMaxCodeTypeId() {
        // Reads types straight from the DAO, not the cache, and keeps the largest id parsed as an
        // integer. Ids 00003 and 12 give 12, an empty or null list gives 0, and a non-numeric id
        // throws NumberFormatException.
        int maxId = 0;
        List<CodeType> codeTypeList = codeTypeDao.getAllCodeType();
        if (codeTypeList != null) {
            for (CodeType codeType : codeTypeList) {
                String codeTypeId = codeType.getId();
                if (Integer.parseInt(codeTypeId) > maxId) {
                    maxId = Integer.parseInt(codeTypeId);
                }
            }
        }

        return maxId;
    }

    /**
     * Save codeType
     *
     * @param ct
     */
    @Transactional
    public void saveCodeType(CodeType ct) {
        // Only the type list key is dropped; code lists are left as they are.
        codeTypeDao.save(ct);
        cacheClient.delete(CACHE_KEY_ALL_CODE_TYPE);
    }

    /**
     * Update codeType
     *
     * @param ct
     */
    @Transactional
    public void updateCodeType(CodeType ct) {
        codeTypeDao.update(ct);
        cacheClient.delete(CACHE_KEY_ALL_CODE_TYPE);
    }

    /**
     * Save codeInfo
     *
     * @param codeInfo
     */
    @Transactional
    public void saveCodeInfo(CodeInfo codeInfo) {
        // Unlike newCodeInfo, this stores the entry as given, without setting the deleted flag,
        // the user or the time.
        codeInfoDao.save(codeInfo);
        cacheClient.delete(CACHE_KEY_GET_ALL_CODES + codeInfo.getCodeTypeId());
        publishCodeJsonFile(codeInfo.getCodeTypeId());
    }

    /**
     * Update codeInfo
     *
     * @param codeInfo
     */
    @Transactional
    public void updateCodeInfo(CodeInfo codeInfo) {
        // Unlike modifyCodeInfo, this writes the entry as given, without touching the user or the
        // timestamp.
        codeInfoDao.update(codeInfo);
        cacheClient.delete(CACHE_KEY_GET_ALL_CODES + codeInfo.getCodeTypeId());
        publishCodeJsonFile(codeInfo.getCodeTypeId());
    }

    /**
     * 检查EXCEL文件 并返回错误信息
     * @param importFile
     * @param is2007
     * @return
     * @throws IOException
     */
    public String checkExcelFile(MultipartFile importFile, boolean is2007) throws IOException{
    	// XSSF reads the 2007 .xlsx format and HSSF the older .xls format, chosen only by the
    	// caller's flag.
    	Workbook workbook = null;
        if (is2007) {
            workbook = new XSSFWorkbook(importFile.getInputStream());
        } else {
            workbook = new HSSFWorkbook(importFile.getInputStream());
        }

        // Only the first sheet is checked.
        Sheet sheet = workbook.getSheetAt(0);
        int firstRowNum = sheet.getFirstRowNum();
        // The first row is a header and is skipped; a blank row inside the range has no row and
        // is reported as a missing first field.
        for (int i = firstRowNum + 1; i <= sheet.getLastRowNum(); i++) {
            Row thisRow = sheet.getRow(i);
            if (null != thisRow && null != thisRow.getCell(0)) {
                // Forcing the string type lets numeric cells be read with getStringCellValue,
                // which would otherwise throw on them.
                thisRow.getCell(0).setCellType(Cell.CELL_TYPE_STRING);
                String metaDataTypeId = thisRow.getCell(0).getStringCellValue();
                if (StringUtils.isEmpty(metaDataTypeId)) {
                    // Messages use 1-based sheet rows: index i is shown as i + 1, so with the
                    // header at index 0 the first data row is reported as row 2.
                    return "第" + (i + 1) + "条记录的'元数据类型ID'字段为不能为空";
                }
            } else {
                return "第" + (i + 1) + "条记录的'元数据类型ID'字段为不能为空";
            }

            // Columns 0, 1, 5 and 7 are checked in that order, and the first failure ends the
            // scan, so at most one message is returned.
            if (null != thisRow.getCell(1)) {
                thisRow.getCell(1).setCellType(Cell.CELL_TYPE_STRING);
                String code1 = thisRow.getCell(1).getStringCellValue();
                if (StringUtils.isEmpty(code1)) {
                    return "第" + (i + 1) + "条记录的'一级编码'字段不能为空";
                }
            } else {
                return "第" + (i + 1) + "条记录的'一级编码'字段不能为空";
            }

            if (null != thisRow.getCell(5)) {
                thisRow.getCell(5).setCellType(Cell.CELL_TYPE_STRING);
                String cname = thisRow.getCell(5).getStringCellValue();
                if (StringUtils.isEmpty(cname)) {
                    return "第" + (i + 1) + "条记录的'中文名字'字段不能为空";
                }
            } else {
                return "第" + (i + 1) + "条记录的'中文名字'字段不能为空";
            }

            if (null != thisRow.getCell(7)) {
                thisRow.getCell(7).setCellType(Cell.CELL_TYPE_STRING);
                String level = thisRow.getCell(7).getStringCellValue();
                if (StringUtils.isEmpty(level)) {
                    return "第" + (i + 1) + "条记录的'等级'字段不能为空";
                }else{
                	// Level is trimmed before the digit test, so ' 3 ' passes while -1 and 2.5
                	// fail, because isNumeric accepts only digits.
                	if(!StringUtils.isNumeric(level.trim())){
                		return "第" + (i + 1) + "条记录的'等级'字段只能为数字";
                	}
                }
            } else {
                return "第" + (i + 1) + "条记录的'等级'字段不能为空";
            }
        }

        // An empty string means no row failed.
        return "";
    }

    /**
     * 从EXCEL导入代码数据
     * @param request
     * @param importFile
     * @param is2007
     */
    @Transactional(rollbackFor = Exception.class)
    public void importExcelFile(HttpServletRequest request, MultipartFile importFile, boolean is2007) throws IOException {
        Workbook workbook = null;
        if (is2007) {
            workbook = new XSSFWorkbook(importFile.getInputStream());
        } else {
            workbook = new HSSFWorkbook(importFile.getInputStream());
        }
        // 跳过第一行表头，从第二行开始导入
        Sheet sheet = workbook.getSheetAt(0);
        int firstRowNum = sheet.getFirstRowNum();
        // An insertion-ordered set, so each touched type is invalidated and republished once, in
        // first-seen order, after all rows are saved.
        Set<String> codeTypeIds = new LinkedHashSet<String>();
        for (int i = firstRowNum + 1; i <= sheet.getLastRowNum(); i++) {
            Row thisRow = sheet.getRow(i);
            CodeInfo thisCodeInfo = new CodeInfo();

            // Columns 0, 1, 5 and 7 are stored as read, and null when the cell is missing. The
            // other columns are set only when non-empty. This is the same column layout that
            // checkExcelFile validates.
            thisCodeInfo.setCodeTypeId(this.getCellValueInner(thisRow.getCell(0)));
            thisCodeInfo.setCode1(this.getCellValueInner(thisRow.getCell(1)));
            if (null != thisRow.getCell(2)) {
                String code2 = this.getCellValueInner(thisRow.getCell(2));
                if (!StringUtils.isEmpty(code2)) {
                    thisCodeInfo.setCode2(code2);
                }
            }
            if (null != thisRow.getCell(3)) {
                String code3 = this.getCellValueInner(thisRow.getCell(3));
                if (!StringUtils.isEmpty(code3)) {
                    thisCodeInfo.setCode3(code3);
                }
            }
            if (null != thisRow.getCell(4)) {
                String code4 = this.getCellValueInner(thisRow.getCell(4));
                if (!StringUtils.isEmpty(code4)) {
                    thisCodeInfo.setCode4(code4);
                }
            }
            thisCodeInfo.setName(this.getCellValueInner(thisRow.getCell(5)));
            if (null != thisRow.getCell(6)) {
                String ename = this.getCellValueInner(thisRow.getCell(6));
                if (!StringUtils.isEmpty(ename)) {
                    thisCodeInfo.setEname(ename);
                }
            }
            thisCodeInfo.setLevel(this.getCellValueInner(thisRow.getCell(7)));
            if (null != thisRow.getCell(8)) {
                String reserve1 = this.getCellValueInner(thisRow.getCell(8));
                if (!StringUtils.isEmpty(reserve1)) {
                    thisCodeInfo.setReserve1(reserve1);
                }
            }
            if (null != thisRow.getCell(9)) {
                String reserve2 = this.getCellValueInner(thisRow.getCell(9));
                if (!StringUtils.isEmpty(reserve2)) {
                    thisCodeInfo.setReserve2(reserve2);
                }
            }
            if (null != thisRow.getCell(10)) {
                String reserve3 = this.getCellValueInner(thisRow.getCell(10));
                if (!StringUtils.isEmpty(reserve3)) {
                    thisCodeInfo.setReserve3(reserve3);
                }
            }
            if (null != thisRow.getCell(11)) {
                String reserve4 = this.getCellValueInner(thisRow.getCell(11));
                if (!StringUtils.isEmpty(reserve4)) {
                    thisCodeInfo.setReserve4(reserve4);
                }
            }
            if (null != thisRow.getCell(12)) {
                String reserve5 = this.getCellValueInner(thisRow.getCell(12));
                if (!StringUtils.isEmpty(reserve5)) {
                    thisCodeInfo.setReserve5(reserve5);
                }
            }
            if (null != thisRow.getCell(13)) {
                String extend = this.getCellValueInner(thisRow.getCell(13));
                if (!StringUtils.isEmpty(extend)) {
                    thisCodeInfo.setExtend(extend);
                }
            }
            if (null != thisRow.getCell(14)) {
                String descript = this.getCellValueInner(thisRow.getCell(14));
                if (!StringUtils.isEmpty(descript)) {
                    thisCodeInfo.setDescript(descript);
                }
            }
            thisCodeInfo.setStage("1");
            thisCodeInfo.setIsDeleted("0");
            // The session user is looked up again for each row and stamped with the current time.
            String userId = (String) sessionProvider.getAttribute(request, Constants.SESSION_USER_ID_PARAM);
            thisCodeInfo.setLastUpdateUser(userId);
            thisCodeInfo.setLastUpdateTime(new Date());
            // Rows are saved one by one inside the transaction. With rollbackFor Exception, a
            // failure on any row, checked or unchecked, rolls back the earlier saves.
            codeInfoDao.save(thisCodeInfo);
            codeTypeIds.add(thisCodeInfo.getCodeTypeId());
        }
        // Caches and files are touched only after every row is saved, so a row that throws leaves
        // them unchanged.
        for (String codeTypeId : codeTypeIds) {
            cacheClient.delete(CACHE_KEY_GET_ALL_CODES + codeTypeId);
            publishCodeJsonFile(codeTypeId);
        }
    }

    /**
     * Returns null for a missing cell. Otherwise it forces the string type and returns the text,
     * so numeric cells also come back as strings.
     */
    private String getCellValueInner(Cell cell) {
        if (null != cell) {
            cell.setCellType(Cell.CELL_TYPE_STRING);
            return cell.getStringCellValue();
        }
        return null;
    }

    /**
     * 删除指定代码类型的所有代码
     * @param codeTypeId
     */
    public void deleteAllCodeInfo(String codeTypeId) {
        // Runs without a transaction annotation. It deletes first and drops the cache key, so the
        // republished file comes from a fresh read after the delete.
        codeInfoDao.deleteAllCodes(codeTypeId);
        cacheClient.delete(CACHE_KEY_GET_ALL_CODES + codeTypeId);
        publishCodeJsonFile(codeTypeId);
    }
}
