/*
 * Servlet filter that lets a request through when its path is excluded, when it is a static file
 * under /resources, or when its session holds a user id. Any other request is redirected to a
 * login page with its original URL attached. Before that, each request gets a sequence number in
 * the logging MDC under SeqId, which the exception resolver adds to error messages. init must run
 * before filtering so that the configured exclusions, plus /login and /caslogin, are in place.
 */
package com.letv.live.framework;

import com.letv.live.framework.service.UserService;
import com.letvcloud.saas.util.XmlFileConfigFactory;
import com.letvcloud.saas.util.session.SessionProvider;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UrlPathHelper;

@Component("LoginFilter")
public class LoginFilter implements Filter {

    /**
     * Shared by all requests: incrementAndGet gives each request a distinct, increasing number
     * without locking.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    @Autowired
    private SessionProvider sessionProvider;

    @Value("#{configProperties['sso.base.url']}")
    private String ssoBaseUrl;

    @Autowired
    private UserService userService;

    private List<String> excludeUrlList = new ArrayList<String>();

    private final UrlPathHelper urlPathHelper = new UrlPathHelper();

    public void init(FilterConfig filterConfig) throws ServletException {

        excludeUrlList =  XmlFileConfigFactory.getList("excludeUrls.excludeUrl");
        // Added after loading so the login pages themselves are never redirected to login.
        excludeUrlList.add("/login");
        excludeUrlList.add("/caslogin");
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        MDC.put("SeqId", String.valueOf(SEQUENCE.incrementAndGet()));
        try {
            filter(request, response, chain);
        } finally {
            // Done in finally because container threads are reused, so a later request on the same
            // thread would otherwise log a stale SeqId.
            MDC.remove("SeqId");
        }
    }

    private void filter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        String contextPath = httpRequest.getContextPath();
        // the path that the container resolved and the framework routes, not the raw URI
        String uri = contextPath + urlPathHelper.getLookupPathForRequest(httpRequest);

        //所有除外的url，不验证是否登陆
        for(String excludeUrl : excludeUrlList){
            String excludeUrlWithContext = contextPath + excludeUrl;
            // This is a prefix match: with context /app, the excluded /login also lets
            // /app/loginForm through.
            if (uri.startsWith(excludeUrlWithContext) ) {
                chain.doFilter(request, response);
                return;
            }
        }

        // Both conditions must hold: the path contains /resources anywhere and ends in one of
        // these extensions, so a .js file outside /resources still needs a login.
        if(uri.indexOf("/resources")>=0 &&
               ( uri.endsWith(".png")
               ||uri.endsWith(".jpg")
               ||uri.endsWith(".bmp")
               ||uri.endsWith(".gif")
               ||uri.endsWith(".ico")
               ||uri.endsWith(".css")
               ||uri.endsWith(".js"))){

            chain.doFilter(httpRequest, response);
            return;
        }
        // Any non-null user id counts as logged in, and its value is not checked further.
        String userId = (String) sessionProvider.getAttribute(httpRequest, Constants.SESSION_USER_ID_PARAM);
        if (userId != null){
            chain.doFilter(request, response);
            return;
        }

        // Rebuilds the full original URL, including the query string, so the login page can send
        // the user back to it.
        String queryString = httpRequest.getQueryString();
        String url = httpRequest.getRequestURL().toString();

        if(queryString!=null){
            url +=  "?" + queryString;
        }

        // With useCas=1 the URL bytes in the platform charset are hex-encoded (for example "ab"
        // becomes 6162). Otherwise the URL is encoded as UTF-8 and sent to ssoBaseUrl's /login, or
        // to this app's own /login when ssoBaseUrl is empty.
        String isUseCase = httpRequest.getParameter("useCas");
        if("1".equals(isUseCase)){//ssoclient
            String redirectUrl = ssoBaseUrl+"/caslogin?redirect="+new String(Hex.encodeHex(url.getBytes()));
            ((HttpServletResponse) response).sendRedirect(redirectUrl);
            return;
        }

        ((HttpServletResponse) response).sendRedirect((StringUtils.isEmpty(ssoBaseUrl)?contextPath:ssoBaseUrl)+"/login?redirect="+URLEncoder.encode(url, "UTF-8"));
    }



    public void destroy() {
    }
}
