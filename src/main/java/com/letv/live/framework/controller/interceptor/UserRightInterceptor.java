/*
 * Before a controller method runs, finds a UserRightAnnotation on the method, or failing that on
 * the bean's class, and asks UserRightService to check the session user against its menu and
 * function ids. Handlers that are not HandlerMethod instances, and unannotated ones, go through
 * unchecked.
 */
package com.letv.live.framework.controller.interceptor;

import com.letv.live.framework.Constants;
import com.letv.live.framework.controller.annotation.UserRightAnnotation;
import com.letv.live.framework.service.UserRightService;
import com.letvcloud.saas.util.session.SessionProvider;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * 按UserRightAnnotation（方法上，否则类上）检查登录用户的权限。
 */
public class UserRightInterceptor extends HandlerInterceptorAdapter {

	@Autowired
	private UserRightService userRightService;
	@Autowired
	private SessionProvider sessionProvider;

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
		if (handler instanceof HandlerMethod) {
			HandlerMethod handlerMethod = (HandlerMethod) handler;
			UserRightAnnotation right = handlerMethod.getMethodAnnotation(UserRightAnnotation.class);
			if (right == null) {
				right = handlerMethod.getBeanType().getAnnotation(UserRightAnnotation.class);
			}
			if (right != null) {
				// userId is null when the session holds no user id, and is passed on as is.
				String userId = (String) sessionProvider.getAttribute(request, Constants.SESSION_USER_ID_PARAM);
				userRightService.assertHasRight(userId, right.menuId(), right.functionId());
			}
		}
		// Every path returns true, so a refusal can only come from assertHasRight itself.
		return true;
	}
}
