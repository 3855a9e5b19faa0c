/*
 * HTTP endpoints for maintaining code types and their code entries, each handing the work to
 * CodeService. Read endpoints return JSON, either as strings built with FastJsonUtil or through
 * the inherited FastJsonView helper, and several rewrite display names as "code name". Save
 * endpoints insert when the id is missing and update otherwise. Excel uploads pass checkExcelFile
 * before importExcelFile runs.
 */
package com.letv.live.framework.controller;

import com.letv.live.framework.Constants;
import com.letv.live.framework.controller.view.CodeExcelView;
import com.letv.live.framework.service.CodeService;
import com.letvcloud.saas.common.po.CodeInfo;
import com.letvcloud.saas.common.po.CodeType;
import com.letvcloud.saas.util.FastJsonUtil;
import com.letvcloud.saas.util.InputCheckUtil;
import com.letvcloud.saas.util.session.SessionProvider;
import com.letvcloud.saas.util.vo.PageInfo;
import com.letvcloud.saas.util.vo.PageResult;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/framework/metadata/*")
public class CodeController extends BaseController {
	
	@Autowired
	private CodeService codeService;
    @Autowired
    private SessionProvider sessionProvider;

	@RequestMapping(value = "/open", method = RequestMethod.GET)
	public ModelAndView showMetadataList() {
		ModelAndView modelView = new ModelAndView("framework/codeMng");
		return modelView;
	}
	
	@RequestMapping(value = "/codeTypes", method = RequestMethod.GET)
	@ResponseBody
	public String getCodeTypes() {
		List<CodeType> codeTypes = codeService.getAllCodeType();
		// Prefixes each name with its id for display, for example id 00001 and name Gender become
		// "00001 Gender".
		for (CodeType codeType : codeTypes) {
			codeType.setName(codeType.getId() + " " + codeType.getName());
		}
		return FastJsonUtil.obj2json(codeTypes);
	}
	
	@RequestMapping(value = "/codeTypes/all", method = RequestMethod.GET)
	public ModelAndView getAllCodeTypes() {
		// Unlike /codeTypes, names are returned unchanged.
		List<CodeType> codeTypes = codeService.getAllCodeType();
		return super.getSimpleJsonView(codeTypes);
	}
	
	@RequestMapping(value = "/codeInfos/codeType/{codeTypeId}", method = RequestMethod.GET)
	public ModelAndView getAllCodeInfos(@PathVariable String codeTypeId, String onlyName) {
		List<CodeInfo> codeInfos = codeService.getAllCodes(codeTypeId);
		// onlyName=1 keeps the plain names. Any other value, or no value, prefixes each name with
		// its code.
		if (!"1".equals(onlyName)) {
			for (CodeInfo codeInfo : codeInfos) {
				codeInfo.setName(codeInfo.getCode() + " " + codeInfo.getName());
			}
		}
		return getSimpleJsonView(codeInfos);
	}	
	
	/**
	 * 获取指定字典值，还要过滤Reserve1 1_2_3 表示1或者2或者3
	 * @param codeTypeId
	 * @param filterByReserve1
	 * @return
	 */
    @RequestMapping(value = "/codeInfos/codeType/{codeTypeId}", method = RequestMethod.GET, params = "filterByReserve1")
    public  ModelAndView getAllCodeInfosFilterByReserve1(@PathVariable String codeTypeId ,String filterByReserve1) {
        // Spring chooses this mapping over getAllCodeInfos whenever the filterByReserve1 parameter
        // is present.
        List<CodeInfo> codeInfos = codeService.getAllCodes(codeTypeId);
        List<CodeInfo> results = new ArrayList<CodeInfo>();
        // "1_2" gives ["1","2"], so entries whose reserve1 is 1 or 2 are kept. An empty parameter
        // gives [""] and keeps only entries whose reserve1 is an empty string.
        String[] conditions = filterByReserve1.split("_");
        for (CodeInfo codeInfo : codeInfos) {
            // Names are prefixed on every entry, including those the filter then drops.
            codeInfo.setName(codeInfo.getCode() + " " + codeInfo.getName());
            for (String reserve1 : conditions) {
                if (reserve1.equals(codeInfo.getReserve1())) {
                    results.add(codeInfo);
                    // Stops at the first match so an entry is added once even if the condition
                    // repeats.
                    break;
                }
            }
        }
        return getSimpleJsonView(results);
    }
	
	@RequestMapping(value = "/codeTypes/{codeTypeId}", method = RequestMethod.GET)
	@ResponseBody
	public String getCodeType(@PathVariable String codeTypeId) {
		InputCheckUtil.checkNotEmpty(codeTypeId, "codeTypeId");
		CodeType result = codeService.getCodeType(codeTypeId);
		return FastJsonUtil.obj2json(result);
	}

	@RequestMapping(value = "/codeTypes", method = RequestMethod.POST)
	@ResponseBody
	public synchronized void saveCodeType(CodeType codeType) {
		if (StringUtils.isEmpty(codeType.getId())) {
			int maxId = codeService.getMaxCodeTypeId();
			// Zero-pads to five digits: a maximum of 41 yields "00042". Ids past 99999 simply get
			// longer.
			String id = String.format("%1$05d", (maxId + 1));
			codeType.setId(id);
			codeService.saveCodeType(codeType);
		} else {
			codeService.updateCodeType(codeType);
		}
	}

	@RequestMapping(value = "/codeTypes/{codeTypeId}", method = RequestMethod.DELETE)
	@ResponseBody
	public void deleteCodeType(@PathVariable String codeTypeId) {
		InputCheckUtil.checkNotEmpty(codeTypeId, "codeTypeId");
		codeService.deleteCodeType(codeTypeId);
	}

	@RequestMapping(value = "/codeTypes/{codeTypeId}/publish", method = RequestMethod.POST)
	@ResponseBody
	public void publishCodeType(@PathVariable String codeTypeId) {
		InputCheckUtil.checkNotEmpty(codeTypeId, "codeTypeId");
		codeService.publishCodeJsonFile(codeTypeId);
	}

	@RequestMapping(value = "/codeInfos", method = RequestMethod.GET, params = "codeTypeId")
	@ResponseBody
	public String getCodeInfos(String codeTypeId, PageInfo pageInfo) {
		// A missing or empty type id gives an empty response body instead of a query.
		if (StringUtils.isEmpty(codeTypeId)) {
			return null;
		}
		PageResult result = codeService.getCodeInfos4Page(codeTypeId, pageInfo);
		return FastJsonUtil.obj2json(result);
	}
	
	@RequestMapping(value = "/codeInfos/{codeInfoId}", method = RequestMethod.GET)
	@ResponseBody
	public String getCodeInfo(@PathVariable String codeInfoId) {
		InputCheckUtil.checkNotEmpty(codeInfoId, "codeInfoId");
		CodeInfo result = codeService.getCodeById(codeInfoId);
		return FastJsonUtil.obj2json(result);
	}
	
	@RequestMapping(value = "/codeInfos/{codeInfoId}", method = RequestMethod.DELETE)
	@ResponseBody
	public void deleteCodeInfo(@PathVariable String codeInfoId) {
		InputCheckUtil.checkNotEmpty(codeInfoId, "codeInfoId");
		// A non-numeric id throws NumberFormatException, which reaches the exception resolver's
		// generic branch.
		codeService.deleteCodeById(Long.parseLong(codeInfoId));
	}
	
	@RequestMapping(value = "/codeInfos", method = RequestMethod.POST)
	@ResponseBody
	public void saveCodeInfo(CodeInfo codeInfo, HttpServletRequest request, HttpServletResponse response) {
        // Reads the same session key the login filter checks, so the value stored as last-update
        // user is the user id.
        String userName = (String)sessionProvider.getAttribute(request,Constants.SESSION_USER_ID_PARAM);
		// Stage and deleted flag are forced on both paths, whatever the client sent.
		codeInfo.setStage("1");
		codeInfo.setIsDeleted("0");
		if (codeInfo.getId() == null) { //保存
			codeInfo.setLastUpdateUser(userName);
			codeService.saveCodeInfo(codeInfo);
		} else { //修改
			codeInfo.setLastUpdateUser(userName);
			codeService.updateCodeInfo(codeInfo);
		}
	}

	/**
	 * Sets status 200 and writes no body.
	 */
	@RequestMapping(value = "deleteAll", method = RequestMethod.POST)
	public void deleteAll(String codeTypeId, HttpServletResponse response)
	        throws IOException{
		codeService.deleteAllCodeInfo(codeTypeId);
		response.setStatus(HttpServletResponse.SC_OK);
	}


    /**
     * 主数据元文件上传.
     */
    @RequestMapping(value = "/uploadMetaDataFile", method = RequestMethod.POST)
    public void uploadMetaDataFile(HttpServletResponse response, HttpServletRequest request,
            MultipartFile importFile) throws IOException {
        // A missing or empty upload returns without writing any response.
        if (importFile == null || importFile.isEmpty()) {
            return;
        }
        response.setContentType("text/html; charset=UTF-8");
        try {
        	// The case-insensitive xlsx suffix picks the newer Excel format, and any other name is
        	// read as the older format.
        	boolean is2007 = importFile.getOriginalFilename().toLowerCase().endsWith("xlsx");
            String checkResult = codeService.checkExcelFile(importFile, is2007);
            // An empty check result means the file is valid. Any message is HTML-escaped because
            // the response is text/html.
            if (StringUtils.isEmpty(checkResult)) {
                codeService.importExcelFile(request, importFile, is2007);
                response.getWriter().write("成功");
            } else {                
                response.getWriter().write(StringEscapeUtils.escapeHtml(checkResult));
            }
        } catch (IOException e) {
            response.getWriter().write("IO异常:" + StringEscapeUtils.escapeHtml(e.toString()));
        }

    }
    
    /**
     * 导出主数据元文件.
     * @param request HttpServletRequest
     * @return ModelAndView
     * @throws UnsupportedEncodingException 
     */
    @RequestMapping(value = "/exportMetaData", method = RequestMethod.GET)
    public ModelAndView exportMetaDataList(HttpServletRequest request, String codeTypeId)
            throws UnsupportedEncodingException {
        // The view is handed the type id and the service, and builds the Excel content when it
        // renders.
        CodeExcelView excelView = new CodeExcelView(codeTypeId, codeService);
        return new ModelAndView(excelView);
    }
}
