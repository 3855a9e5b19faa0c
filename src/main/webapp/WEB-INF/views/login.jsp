<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" isELIgnored="true"%>
<%@ taglib prefix="enc" uri="/WEB-INF/tld/encode.tld"%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>登录</title>
</head>
<body>
<h1>登录</h1>
<form id="loginForm" onsubmit="return login();">
	<p>用户名：<input type="text" name="username"></p>
	<p>密码：<input type="password" name="password"></p>
	<p><input type="submit" value="登录"></p>
	<p id="errorMessage"></p>
</form>
<script>
var contextPath = '<%= request.getContextPath() %>';
var redirect = decodeURIComponent('<% if (request.getAttribute("redirect") != null) { %><enc:encode key="${redirect}"/><% } %>'.replace(/\+/g, ' '));
function login() {
	var form = document.getElementById('loginForm');
	var xhr = new XMLHttpRequest();
	xhr.open('POST', contextPath + '/login/check');
	xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
	xhr.onload = function() {
		var answer = JSON.parse(xhr.responseText);
		if (answer.result == '1') {
			// only to an address on this host
			location.href = redirect && new URL(redirect, location.href).host == location.host ? redirect : (contextPath + '/');
		} else {
			document.getElementById('errorMessage').textContent = answer.errorMessage;
		}
	};
	xhr.send('username=' + encodeURIComponent(form.username.value) + '&password=' + encodeURIComponent(form.password.value));
	return false;
}
</script>
</body>
</html>
