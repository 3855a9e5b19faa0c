<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>菜单功能管理</title>
</head>
<body>
<h1>菜单功能管理</h1>
<form action="tree" method="get">
	系统ID：<input type="text" name="sysId">
	<input type="submit" value="菜单功能树">
</form>
<p><a href="${pageContext.request.contextPath}/framework/sysInfo/all">全部系统</a></p>
</body>
</html>
