<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>用户管理</title>
</head>
<body>
<h1>用户管理</h1>
<p>频道主编：${isChannelMajorEditor}</p>
<form action="search" method="get">
	用户ID：<input type="text" name="userId">
	用户名：<input type="text" name="userName">
	<input type="submit" value="查询">
</form>
</body>
</html>
