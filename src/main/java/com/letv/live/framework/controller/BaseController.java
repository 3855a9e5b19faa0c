/*
 * Base class for controllers that sets request binding rules for every subclass. It also offers
 * helpers to read the client IP, to read the logged-in user id from the session, and to wrap a
 * value in a FastJsonView response.
 */
package com.letv.live.framework.controller;

import com.letv.live.framework.Constants;
import com.letv.live.framework.controller.view.FastJsonView;
import com.letvcloud.saas.util.session.SessionProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.servlet.ModelAndView;

public class BaseController {

    @Autowired
    private SessionProvider sessionProvider;
    @InitBinder
    public void initBinder(WebDataBinder binder) {
        // Binding an indexed collection may grow it to 1000 elements at most.
        binder.setAutoGrowCollectionLimit(1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Strict parsing rejects out-of-range parts such as month 13 instead of rolling them over.
        // The true passed below makes an empty field bind as null.
        format.setLenient(false);
        binder.registerCustomEditor(Date.class, new CustomDateEditor(format,true));
    }
    
    public static String getClientIp(HttpServletRequest request) {
        if(request == null)
            return "";
        // The header value is returned as sent, which can be a comma-separated chain of addresses.
        String address = request.getHeader("X-Forwarded-For");
        if(address != null)
            return address;
        else
            return request.getRemoteAddr();
    }
    
    public String getLoginUserId(HttpServletRequest request) {
    	if(request == null){
    		return null;
    	}
    	// Any failure in the session lookup is reported the same way as no login: null.
    	try {
    		return (String) sessionProvider.getAttribute(request,Constants.SESSION_USER_ID_PARAM);
    	} catch(Exception e) {
    		return null;
    	}
    }

    protected ModelAndView getSimpleJsonView(Object value) {
        return getSimpleJsonView(value, false);
    }

    protected ModelAndView getSimpleJsonView(Object value, boolean prettyFormat) {
        ModelAndView mv = new ModelAndView();
        // The single model entry gets a name generated from the value's type, and the view is told
        // to extract that lone value.
        mv.addObject(value);
        FastJsonView view = new FastJsonView();
        view.setExtractValueFromSingleKeyModel(true);
        view.setPrettyFormat(prettyFormat);
        mv.setView(view);
        return mv;
    }

    protected boolean isCibn(HttpServletRequest request){
        // True for any attribute value other than "0".
        return !request.getAttribute("isCibn").equals("0");
    }
}
