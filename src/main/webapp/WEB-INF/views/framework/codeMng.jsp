<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>代码管理</title>
</head>
<body>
<h1>代码管理</h1>
<h2>导入</h2>
<form action="uploadMetaDataFile" method="post" enctype="multipart/form-data">
	<input type="file" name="importFile">
	<input type="submit" value="上传">
</form>
<h2>导出</h2>
<form action="exportMetaData" method="get">
	代码类型ID：<input type="text" name="codeTypeId">
	<input type="submit" value="导出">
</form>
<p><a href="codeTypes/all">全部代码类型</a></p>
</body>
</html>
