/*
 * Root-mapped controller that combines maintenance endpoints for the in-memory cache, the cache
 * client and Redis with the login and logout flow. loginCheck validates a username and password
 * from a form post, and caslogin exchanges a CAS ticket through CasClient. Both store the user id
 * and a super-user flag in the session through SessionProvider, which logout clears. casClient is
 * created once at startup by init.
 */
package com.letv.live.framework.controller;

import com.letv.live.framework.Constants;
import com.letv.live.framework.controller.view.FastJsonView;
import com.letv.live.framework.service.SysConfigService;
import com.letv.live.framework.service.UserRightService;
import com.letv.live.framework.service.UserService;
import com.letv.live.framework.service.cas.AuthenticationBase;
import com.letv.live.framework.service.cas.AuthenticationException;
import com.letv.live.framework.service.cas.CasClient;
import com.letv.live.framework.service.cas.Message;
import com.letv.live.framework.service.cas.Parser;
import com.letv.live.framework.service.cas.User;
import com.letvcloud.saas.util.FastJsonUtil;
import com.letvcloud.saas.util.IPUtil;
import com.letvcloud.saas.util.SSOAPI;
import com.letvcloud.saas.util.cache.CacheClient;
import com.letvcloud.saas.util.cache.MemoryCache;
import com.letvcloud.saas.util.redis.RedisService;
import com.letvcloud.saas.util.session.SessionProvider;

import java.io.IOException;
import java.net.SocketException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/*")
public class SystemController {

	private static final Logger logger = LoggerFactory
			.getLogger(SystemController.class);

	@Autowired
	private UserService userService;
	@Autowired
	private UserRightService userRightService;
	@Autowired
	private MemoryCache memoryCache;
	@Autowired
	private CacheClient cacheClient;
	@Autowired
	private RedisService redisService;
	@Autowired
	private SessionProvider sessionProvider;
	@Autowired
	private SysConfigService sysConfigService;

	private CasClient casClient;

	/**
	 * Any exception from the CasClient constructor is logged as a warning and not rethrown, so
	 * startup continues and casClient stays null.
	 */
	@PostConstruct
	public void init() throws AuthenticationException {
		try {
			casClient = new CasClient();
		} catch (Exception e) {
			logger.warn(e.getMessage(), e);
		}
	}

	@RequestMapping(value = "/clearMemoryCache", method = RequestMethod.GET)
	public @ResponseBody String clearMemoryCache() {
		memoryCache.clear();
		return "Memory cache clear OK.";
	}

	@RequestMapping(value = "/showMemoryCache", method = RequestMethod.GET)
	public ModelAndView showMemoryCache() {
		ModelAndView mv = new ModelAndView();
		mv.addObject(memoryCache.getCache());
		mv.setView(new FastJsonView(true));
		return mv;
	}

	@RequestMapping(value = "/triggerException", method = RequestMethod.GET)
	public @ResponseBody void triggerException() {
		// Throws a RuntimeException on every call, which exercises the application's handling of
		// unexpected exceptions.
		throw new RuntimeException("人为触发了一个未知系统异常");
	}

	@RequestMapping(value = "/localIp", method = RequestMethod.GET)
	public @ResponseBody String getLocalIp() throws SocketException {
		return IPUtil.getLocalIpAddr();
	}

	@RequestMapping(value = "/cbase/set", method = RequestMethod.GET)
	public @ResponseBody String setCbase(String key, String value)
			throws SocketException {
		cacheClient.set(key, value);
		return "set ok.";
	}

	@RequestMapping(value = "/cbase/delete", method = RequestMethod.GET)
	public @ResponseBody String deleteCbase(String key) throws SocketException {
		cacheClient.delete(key);
		return "delete ok.";
	}

	@RequestMapping(value = "/cbase/get", method = RequestMethod.GET)
	public @ResponseBody String getCbase(String key) throws SocketException {
		Object value = cacheClient.get(key);
		if (value == null) {
			// A missing key returns a null String rather than the JSON text "null".
			return null;
		}
		return FastJsonUtil.obj2jsonPretty(value);
	}

	@RequestMapping(value = "/redis/locks", method = RequestMethod.GET)
	public @ResponseBody String getAllLocks() {
		// Lock names are read from the Redis set "alllocks".
		Set<Object> locks = redisService.getSetOperations().members("alllocks");
		return FastJsonUtil.obj2jsonPretty(locks);
	}

	@RequestMapping(value = "/redis/key/{key}", method = RequestMethod.GET)
	public @ResponseBody String getRedisKey(@PathVariable String key) {
		Object value = redisService.getValueOperations().get(key);
		return FastJsonUtil.obj2jsonPretty(value);
	}

	@RequestMapping(value = "/redis/key/delete/{key}", method = RequestMethod.GET)
	public @ResponseBody String deleteRedisKey(@PathVariable String key) {
		redisService.getRedisTemplate().delete(key);
		return "OK";
	}

	@RequestMapping(value = "/redis/locks/history/{lockName}", method = RequestMethod.GET)
	public @ResponseBody String getAllLockHistory(@PathVariable String lockName) {
		// Redis range bounds are inclusive, so 0..10 returns up to 11 entries. For lockName "job",
		// this reads the list "job_hist".
		List<Object> histories = redisService.getListOperations().range(
				lockName + "_hist", 0, 10);
		return FastJsonUtil.obj2jsonPretty(histories);
	}

	@RequestMapping(value = "/login", method = RequestMethod.GET)
	public String login(String redirect, ModelMap model,
			HttpServletRequest request) {
		model.put("redirect", redirect);
		return "login";
	}

	@RequestMapping(value = "/caslogin", method = RequestMethod.GET)
	public void caslogin(String redirect, String cas_ticket,
			HttpServletRequest request, HttpServletResponse response) throws IOException {
		try {
			// With a ticket, authenticate and set up the session; without one, send the browser to
			// the SSO login page.
			if (cas_ticket != null && cas_ticket.trim().length() != 0) {
				AuthenticationBase auth = authenticateByTicket(cas_ticket);
				User user = auth.getUser();
				String username = user.getName();
				sessionProvider.setAttribute(request, response, Constants.SESSION_USER_ID_PARAM,
						username);
				// CAS logins always store the super-user flag as false, unlike loginCheck, which
				// asks userRightService.
				sessionProvider.setAttribute(request, response, Constants.SESSION_IS_SUPER_USER_PARAM,
						false);
				String queryString = request.getQueryString();
				logger.debug("处理前 queryString:" + queryString);
				// Expects a query like "redirect=<hex>&cas_ticket=T". The hex part starts after
				// the 9 characters of "redirect=" and ends before "&cas_ticket", or runs to the
				// end when that marker is absent.
				if (queryString.startsWith("redirect=")) {
					int end = queryString.indexOf("&cas_ticket");
					if (end == -1) {
						queryString = queryString.substring("redirect=".length());
					} else {
						queryString = queryString.substring("redirect=".length(), end);
					}
					// The decoded bytes become a String in the platform default charset.
					queryString = new String(Hex.decodeHex(queryString.toCharArray()));
					logger.debug("处理后queryString:" + queryString);
					// only to an address on this host
					if (redirect != null && !redirect.equals("")
							&& request.getServerName().equalsIgnoreCase(new URI(queryString).getHost())) {
						response.sendRedirect(queryString);
					}
				}
			} else {
				// ret_url is the current request URL. When a redirect parameter is present, the
				// whole query string is URL-encoded and appended, so it travels as a single
				// ret_url value; "&app=sms" is then added.
				String ssoUrl = "http://i.cas.portal.example/sso/login/?ret_url=";
				String ret_url = request.getRequestURL().toString();
				if (redirect != null) {
					String queryString = request.getQueryString();
					if (queryString != null && !queryString.isEmpty()) {
						ret_url = ret_url + "?"
								+ URLEncoder.encode(queryString, "UTF-8");
					}
				}
				ssoUrl += ret_url;
				ssoUrl += "&app=sms";
				logger.debug("ssoUrl:" + ssoUrl);
				response.sendRedirect(ssoUrl);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED);
		}
	}

	/**
	 * Posts the arguments as name/value pairs (q=auth_by_ticket, ticket=<ticket>) and parses the
	 * reply content into an AuthenticationBase.
	 */
	public AuthenticationBase authenticateByTicket(String ticket)
			throws AuthenticationException {
		String url = "/api/authentications/";
		String[] args = { "q", "auth_by_ticket", "ticket", ticket };
		Message msg = casClient.Post(url, args);
		return Parser.parseAuthentication(msg.getContent());
	}

	@RequestMapping(value = "/login/check", method = RequestMethod.POST)
	public ModelAndView loginCheck(String username, String password,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException {
		ModelAndView mv = new ModelAndView();
		try {
			// Strips a domain suffix, so "user@domain" becomes "user". Because the test is > 0, a
			// name that starts with "@" is left unchanged.
			if (username.indexOf("@") > 0) {
				username = username.substring(0, username.indexOf("@"));
			}
			// NO_NEED_CHECK equal to "1" skips the password check for everyone. HUASHU_USER is a
			// comma-separated list of usernames exempt from it.
			String noNeedCheck = sysConfigService.getValue("NO_NEED_CHECK",
					"0");
			String huashuUser = sysConfigService.getValue("HUASHU_USER", "");
			boolean isHs = false;
			// With the default empty HUASHU_USER, StringUtils.split returns an empty array, so the
			// loop does not run.
			for (String hs : StringUtils.split(huashuUser, ",")) {
				if (StringUtils.equals(hs, username)) {
					isHs = true;
					break;
				}
			}
			// The password goes to SSOAPI only when neither bypass applies.
			if (!isHs && !"1".equals(noNeedCheck)
					&& !SSOAPI.isRightUser(username, password)) {
				mv.addObject("errorMessage", "[noRights]");
				mv.addObject("result", Constants.FAILURE);
			} else {
				sessionProvider.setAttribute(request, response, Constants.SESSION_USER_ID_PARAM,
						username);
				// Unlike caslogin, the super-user flag here comes from userRightService.
				if (userRightService.isSuperUser(username)) {
					sessionProvider.setAttribute(request, response,
							Constants.SESSION_IS_SUPER_USER_PARAM, true);
				} else {
					sessionProvider.setAttribute(request, response,
							Constants.SESSION_IS_SUPER_USER_PARAM, false);
				}

				// Records the login, then reloads the user record so its display name and phone
				// can be stored in the session.
				userService.login(username);
				com.letv.live.framework.po.User user = userService.getUserById(username);
				sessionProvider.setAttribute(request, response, "userName",
						user.getUserName());
				sessionProvider.setAttribute(request, response, "tel",
						user.getTel());
				mv.addObject("result", Constants.SUCCESS);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			mv.addObject("result", Constants.FAILURE);
			mv.addObject("errorMessage", e.getMessage());
		}
		mv.setView(new FastJsonView());
		return mv;
	}

	@RequestMapping(value = "/logout", method = RequestMethod.GET)
	public String logout(HttpServletRequest request, HttpServletResponse response) {
		// Clears the session through SessionProvider and sends the browser back to the login page.
		sessionProvider.logout(request, response);
		return "redirect:/login";
	}

}
