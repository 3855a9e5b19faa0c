/*
 * Renders one type's code entries as an .xls download. Spring's AbstractExcelView calls
 * buildExcelDocument with a fresh workbook, which receives a header row and then one row per entry
 * from CodeService.getAllCodes. The type id and service come from the constructor, and the
 * MetaDataTypeId accessors can replace the id before rendering. After filling the sheet, the
 * method widens all 18 columns, sets the download headers and writes the workbook to the response
 * stream itself.
 */
package com.letv.live.framework.controller.view;

import com.letv.live.framework.service.CodeService;
import com.letvcloud.saas.common.po.CodeInfo;
import com.letvcloud.saas.util.DateTimeUtil;

import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springframework.web.servlet.view.document.AbstractExcelView;

/**
 * 重写AbstractExcelView基类的buildExcelDocument方法，来生成Excel代码。
 * @ClassName:CodeExcelView
 */
public class CodeExcelView extends AbstractExcelView{
	
	/**
	 * Type id passed to getAllCodes; setMetaDataTypeId can change it before buildExcelDocument
	 * runs.
	 */
	private String codeTypeId=null;
	public String getMetaDataTypeId() {
		return codeTypeId;
	}
	public void setMetaDataTypeId(String codeTypeId) {
		this.codeTypeId = codeTypeId;
	}
	
	private CodeService codeService;
	
	public CodeExcelView(String metaDataTypeId,CodeService codeService)
	{
		this.codeTypeId=metaDataTypeId;
		this.codeService=codeService;
	}
	
	
	@Override
    protected void buildExcelDocument(Map<String, Object> model,
            HSSFWorkbook workbook, HttpServletRequest request,
            HttpServletResponse response) throws Exception {
		
        //创建工作表Sheet(Excel里的一个sheet页)
	    HSSFSheet sheet = workbook.createSheet("元数据");
	    //在Sheet上第1行创建行(Row)
        HSSFRow row0 = sheet.createRow(0);
        //在Row上创建单元格(Cell)，设置Excel表的每个标题
        row0.createCell(0).setCellValue("元数据类型ID");
        // Header order must match the cell indexes 0 through 17 written for each entry below.
        row0.createCell(1).setCellValue("一级编码");
        row0.createCell(2).setCellValue("二级编码");
        row0.createCell(3).setCellValue("三级编码");
        row0.createCell(4).setCellValue("四级编码");
        row0.createCell(5).setCellValue("中文名字");
        row0.createCell(6).setCellValue("英文名字");
        row0.createCell(7).setCellValue("等级");
        row0.createCell(8).setCellValue("保留字段1");
        row0.createCell(9).setCellValue("保留字段2");
        row0.createCell(10).setCellValue("保留字段3");
        row0.createCell(11).setCellValue("保留字段4");
        row0.createCell(12).setCellValue("保留字段5");
        row0.createCell(13).setCellValue("扩展字段");
        row0.createCell(14).setCellValue("描述");
        row0.createCell(15).setCellValue("是否已经删除");
        row0.createCell(16).setCellValue("最后更新者");
        row0.createCell(17).setCellValue("最后更新时间");
		
		//若查询元数据不为空
        List<CodeInfo> codeInfoList=codeService.getAllCodes(codeTypeId);
        if(codeInfoList!=null&&codeInfoList.size()>0){ 
		    for (int i=0;i<codeInfoList.size();i++) 
		    { 
		    	// Row 0 holds the headers, so entry i lands in row i+1.
		    	HSSFRow row = sheet.createRow(i+1);
		    	CodeInfo codeInfo=codeInfoList.get(i);
		    	row.createCell(0).setCellValue(codeInfo.getCodeTypeId());
		    	row.createCell(1).setCellValue(codeInfo.getCode1());
		    	row.createCell(2).setCellValue(codeInfo.getCode2());
		    	row.createCell(3).setCellValue(codeInfo.getCode3());
		    	row.createCell(4).setCellValue(codeInfo.getCode4());
		    	row.createCell(5).setCellValue(codeInfo.getName());
		    	row.createCell(6).setCellValue(codeInfo.getEname());
		    	row.createCell(7).setCellValue(codeInfo.getLevel());
		    	row.createCell(8).setCellValue(codeInfo.getReserve1());
		    	row.createCell(9).setCellValue(codeInfo.getReserve2());
		    	row.createCell(10).setCellValue(codeInfo.getReserve3());
		    	row.createCell(11).setCellValue(codeInfo.getReserve4());
		    	row.createCell(12).setCellValue(codeInfo.getReserve5());
		    	row.createCell(13).setCellValue(codeInfo.getExtend());
		    	row.createCell(14).setCellValue(codeInfo.getDescript());
		    	// Only the exact string "0" shows as not deleted, and any other value shows as
		    	// deleted; getIsDeleted must be non-null here.
		    	if(codeInfo.getIsDeleted().equals("0")){
		    		row.createCell(15).setCellValue("未删除");
		    	}else{
		    		row.createCell(15).setCellValue("已删除");
		    	}
		    	row.createCell(16).setCellValue(codeInfo.getLastUpdateUser());
		    	row.createCell(17).setCellValue(DateTimeUtil.toDateTimeStr(codeInfo.getLastUpdateTime()));
		    } 
        }
        //设置列宽
        int rowCount = (codeInfoList == null ? 0 : codeInfoList.size()) + 1;
        // Scans the header plus the data rows: with 3 entries, rowCount is 4, so rows 0 to 3 are
        // checked in each column.
        for (int col = 0; col <= 17; col++) {
        	//先自动适应宽度
        	sheet.autoSizeColumn(col);
        	// POI widths count 1/256 of a character; the auto-sized width is kept when it beats
        	// the estimate below.
        	int maxColumnWidth=sheet.getColumnWidth(col);
        	
        	//找到每列最长的字段文字
        	int width=0;
        	for (int i = 0; i < rowCount; i++) {
        		// Every scanned row must have a text cell in this column, because each one is read
        		// as a string.
        		if (sheet.getRow(i).getCell(col).getStringCellValue().length()!=0) {
					// Each character counts as 512 units, two default character widths, so a
					// 6-character value asks for 3072.
					width=Math.max(width, sheet.getRow(i).getCell(col).getStringCellValue().length()*512);
				}
				
			}
        	
			maxColumnWidth=maxColumnWidth>width?maxColumnWidth:width;
			//保存每列最宽值
        	sheet.setColumnWidth(col, maxColumnWidth); 
        	
	    }
	    
        //设置下载Excel表名称
        String timestamp=String.valueOf(new Date().getTime());//使用系统时间的毫秒数做唯一的时间戳
	    String fileName = "metaDataList_"+timestamp+".xls";
	    response.setContentType("application/vnd.ms-excel");
	    // An attachment disposition makes the browser download the file instead of showing it.
	    response.setHeader("Content-disposition", "attachment;filename="+ fileName);
	    // The workbook is written and the stream closed inside buildExcelDocument, so nothing more
	    // reaches the response afterwards.
	    OutputStream outputStream = response.getOutputStream();
	    workbook.write(outputStream);
	    outputStream.flush();
	    outputStream.close();
	}
}
