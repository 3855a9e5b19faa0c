<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>系统配置管理</title>
</head>
<body>
<h1>系统配置管理</h1>
<form action="sysconfigs" method="get">
	键：<input type="text" name="key">
	值：<input type="text" name="value">
	描述：<input type="text" name="description">
	<input type="submit" value="查询">
</form>
</body>
</html>
