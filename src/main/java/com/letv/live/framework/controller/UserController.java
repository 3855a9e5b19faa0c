/*
 * Serves Spring MVC endpoints under /framework/ for user accounts and their rights records.
 * Handlers check required ids with InputCheckUtil and then call UserService or UserRightService.
 * Reads come back as JSON strings built by FastJsonUtil, and the save handlers choose between
 * insert and update by looking up the existing record first. The management page reads the
 * logged-in user id from the session to compute a view flag, and setUserInfo copies the new name
 * and phone back into the session.
 */
package com.letv.live.framework.controller;

import com.letv.live.framework.Constants;
import com.letv.live.framework.po.User;
import com.letv.live.framework.po.UserRight;
import com.letv.live.framework.service.UserRightService;
import com.letv.live.framework.service.UserService;
import com.letvcloud.saas.exception.BusinessException;
import com.letvcloud.saas.util.FastJsonUtil;
import com.letvcloud.saas.util.InputCheckUtil;
import com.letvcloud.saas.util.session.SessionProvider;
import com.letvcloud.saas.util.vo.PageInfo;
import com.letvcloud.saas.util.vo.PageResult;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * 用户管理控制类
 *
 */
@Controller
@RequestMapping(value = "/framework/*")
public class UserController extends BaseController
{
	@Autowired
	private UserService userService;
	@Autowired
	private UserRightService userRightService;
	@Autowired
	private SessionProvider sessionProvider;
	
	/**
	 * 用户管理页面
	 * 
	 * @param request
	 * @return 用户管理页面
	 */
	@RequestMapping(value = "/user/open", method = RequestMethod.GET)
	public ModelAndView openUserMng(HttpServletRequest request)
	{
		ModelAndView modelView = new ModelAndView("framework/userMng");
		// The session must already hold the logged-in user id; if the attribute is missing,
		// toString throws a NullPointerException before the page is built.
		String userId = sessionProvider.getAttribute(request, Constants.SESSION_USER_ID_PARAM)
				.toString();
		InputCheckUtil.checkNotEmpty(userId, "userId");
		// With no rights record the role list stays empty, so the flag stays false.
		UserRight userRight=userRightService.getById(userId);
		boolean isChannelMajorEditor = false;
		
		// A user holding any of these roles alongside "02" is not treated as channel major editor.
		List<String> cyxRoleList =new ArrayList<String>();
		cyxRoleList.add(Constants.UserRole.SUPER_USER);
		cyxRoleList.add("10");
		cyxRoleList.add("20");
		List<String> currentRoleList =new ArrayList<String>();
		if (null!=userRight)
		{
			// Roles are stored as one comma-separated string, so "02,05" becomes [02, 05].
			String[] currentRoleStrs=userRight.getRoles().split(",");
			
			for (int i = 0; i < currentRoleStrs.length; i++)
			{
				currentRoleList.add(currentRoleStrs[i]);
			}
			// Net result: the flag is true only when "02" is present and no role is in
			// cyxRoleList. For example, "02" and "02,05" give true, while "02,10" gives false.
			if (currentRoleList.contains("02")) {
				if (currentRoleList.size()==1) {
					isChannelMajorEditor = true;
				}else {
					// count equals j+1, so true is set once the first size-1 roles pass the check,
					// and the last role can still reset it. Trace "02,10": at j=0, count 1 sets
					// true; at j=1, "10" sets false.
					int count =0;
					for (int j = 0; j < currentRoleList.size(); j++) {
						count++;
						if (cyxRoleList.contains(currentRoleList.get(j))) {
							isChannelMajorEditor = false;
							break;
						}else {
							if (count==currentRoleList.size()-1) {
								isChannelMajorEditor = true;
							}
						}
					}
				}
			}
		}
		modelView.addObject("isChannelMajorEditor", isChannelMajorEditor);
		return modelView;
	}
	
	/**
	 * 增加或更新一个用户
	 * 
	 * @param user
	 *            用户对象
	 */
	@RequestMapping(value = "/user/update", method = RequestMethod.POST)
	@ResponseBody
	public void updateUser(User user, HttpServletRequest request)
	{
		// Upsert keyed on userId: an existing user is updated with the submitted fields, and
		// otherwise a new user is inserted.
		InputCheckUtil.checkNotEmpty(user.getUserId(), "userId");
		User oldUser = userService.getUserById(user.getUserId());
		if (oldUser == null)
		{
			userService.insert(user);
		}
		else
		{
			userService.update(user);
		}
	}
	
	/**
	 * 删除一个用户
	 * 
	 * @param id
	 *            用户ID
	 */
	@RequestMapping(value = "/user/{id}", method = RequestMethod.DELETE)
	@ResponseBody
	public void delete(@PathVariable String id)
	{
		InputCheckUtil.checkNotEmpty(id, "id");
		userService.delete(id);
	}
	
	/**
	 * 获取一个用户对象
	 * 
	 * @param userId
	 *            帐号
	 */
	@RequestMapping(value = "/user/{userId}", method = RequestMethod.GET)
	@ResponseBody
	public String getUserById(@PathVariable String userId)
	{
		InputCheckUtil.checkNotEmpty(userId, "userId");
		User user = userService.getUserById(userId);
		return FastJsonUtil.obj2json(user);
	}
	
	@RequestMapping(value = "/user/search", method = RequestMethod.GET)
	@ResponseBody
	public String searchUsers(String userId, String userName, PageInfo pageInfo)
	{
		// userId and userName go through unchecked, so the service decides how null or empty
		// filters and the paging values apply.
		PageResult result = userService.searchUsers(userId, userName, pageInfo);
		return FastJsonUtil.obj2json(result);
	}
	
	@RequestMapping(value = "/userRight/save", method = RequestMethod.POST)
	@ResponseBody
	public void saveUserRight(UserRight userRight, HttpServletRequest request)
	{
		// Same insert-or-update choice as updateUser, keyed on the rights record's userId.
		InputCheckUtil.checkNotEmpty(userRight.getUserId(), "userId");
		UserRight oldUser = userRightService.getById(userRight.getUserId());
		if (oldUser == null)
		{
			userRightService.insert(userRight);
		}
		else
		{
			userRightService.update(userRight);
		}
	}
	
	/**
	 * 获取一个用户的权限对象
	 * 
	 * @param userId
	 *            帐号
	 */
	@RequestMapping(value = "/userRight/{userId}", method = RequestMethod.GET)
	@ResponseBody
	public String getUserRightById(@PathVariable String userId)
	{
		InputCheckUtil.checkNotEmpty(userId, "userId");
		UserRight userRight = userRightService.getById(userId);
		// An unknown user gets a rights object carrying only the userId, so the client receives a
		// JSON object rather than null.
		if (userRight == null)
		{
			userRight = new UserRight();
			userRight.setUserId(userId);
		}
		return FastJsonUtil.obj2json(userRight);
	}

	@RequestMapping(value = "/user/setUserInfo", method = RequestMethod.POST)
	public ModelAndView setUserInfo(String userId, String userName,
			String tel, HttpServletRequest request, HttpServletResponse response) throws BusinessException
	{
		InputCheckUtil.checkNotEmpty(userId, "userId");
		InputCheckUtil.checkNotEmpty(userName, "userName");
		InputCheckUtil.checkNotEmpty(tel, "tel");
		// Storage is updated first, so the session name and phone change only if this call returns
		// without throwing.
		userService.update(userId, userName, tel);
		sessionProvider.setAttribute(request, response, "userName", userName);
		sessionProvider.setAttribute(request, response, "tel", tel);
		return null;
	}
	
	@RequestMapping(value = "/user/tree", method = RequestMethod.GET)
	@ResponseBody
	public String getUsersTree()
	{
		return FastJsonUtil.obj2json(userService.getUsersTree());
	}	
	@RequestMapping(value = "/majorEditorRight/save", method = RequestMethod.GET)
	@ResponseBody
	public void  saveMajorEditorRight(UserRight userRight, HttpServletRequest request)
	{
		// userId and roles must both be non-empty before the right is granted;
		// cancelMajorEditorRight applies the same checks before removal.
		InputCheckUtil.checkNotEmpty(userRight.getUserId(), "userId");
		InputCheckUtil.checkNotEmpty(userRight.getRoles(), "roles");
		userRightService.insertMajorEditorRight(userRight);	
	}
	@RequestMapping(value = "/majorEditorRight/cancel", method = RequestMethod.GET)
	@ResponseBody
	public void cancelMajorEditorRight(UserRight userRight, HttpServletRequest request)
	{
		InputCheckUtil.checkNotEmpty(userRight.getUserId(), "userId");
		InputCheckUtil.checkNotEmpty(userRight.getRoles(), "roles");
		userRightService.deleteMajorEditorRight(userRight);	
	}
}
