/*
 * Turns any exception thrown by a handler into a JSON response with result 0. Business exceptions
 * supply their own code and message. Duplicate, input-check and timeout exceptions supply only a
 * message. Every other exception gets the generic unknown-error code, a message prefixed with the
 * request's SeqId from the login filter, and an alert email. The HTTP status is 200 unless the
 * request carries a response400onError parameter, in which case it is 500.
 */
package com.letv.live.framework.controller;

import com.letv.live.framework.Constants;
import com.letvcloud.saas.exception.BusinessException;
import com.letvcloud.saas.exception.DuplicateException;
import com.letvcloud.saas.exception.InputCheckException;
import com.letvcloud.saas.exception.MessageHelper;
import com.letvcloud.saas.exception.TransactionTimeoutException;
import com.letvcloud.saas.exception.UnknownExceptionAlerter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.json.MappingJacksonJsonView;

@Component
public class CommonExceptionResolver implements HandlerExceptionResolver {

	   private Logger logger = LoggerFactory.getLogger(CommonExceptionResolver.class);
	   /**
	    * An int, so the JSON carries the number 0, unlike the string Constants.FAILURE.
	    */
	   private static final int FAILURE = 0;
	   @Autowired
	   private UnknownExceptionAlerter unknownExceptionAlerter;

	    public ModelAndView resolveException(HttpServletRequest request,
	                                         HttpServletResponse response, Object handler, Exception ex) {
	        ModelAndView model = new ModelAndView();
	        model.addObject("result", FAILURE);
	        String errorCode = Constants.ErrorCode.ERROR_UNKNOWN_EXCEPTION;
	        // The default message is used only in the generic branch, because the other branches
	        // overwrite it.
	        String errorMessage = MessageHelper.getInstance().getFormatedMessageNoCode(errorCode,new Object[]{});
	        String clientIp = BaseController.getClientIp(request);
	        if (ex instanceof BusinessException) {
	            errorCode = ((BusinessException) ex).getErrorCode();
	            errorMessage = ex.getMessage();
	            logger.error("业务逻辑异常:clientIp={}，errorcode={},errormessage={}", new Object[]{clientIp, errorCode, errorMessage});
	            model.addObject("errorCode", errorCode);
	            model.addObject("errorMessage", errorMessage);
	            model.setView(new MappingJacksonJsonView());
		        // The parameter's presence alone matters, so even an empty value selects status
		        // 500.
		        if(request.getParameter("response400onError")==null){
		        	response.setStatus(HttpServletResponse.SC_OK);
		        }else{
		        	response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		        }
	            return model;
	        } else if (ex instanceof DuplicateException
	                || ex instanceof InputCheckException
	                || ex instanceof TransactionTimeoutException) {
	            errorMessage = ex.getMessage();
	            // Stack traces are logged for duplicate and timeout exceptions, while input-check
	            // failures log only the message.
	            if (ex instanceof DuplicateException
	                    || ex instanceof TransactionTimeoutException)
	                logger.error(clientIp + "，" + errorMessage, ex);
	            else
	                logger.error(clientIp + "，" + errorMessage);
	            model.addObject("errorMessage", errorMessage);
	            model.setView(new MappingJacksonJsonView());
		        if(request.getParameter("response400onError")==null){
		        	response.setStatus(HttpServletResponse.SC_OK);
		        }else{
		        	response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		        }
	            return model;
	        } else {
	            logger.error(clientIp + "，" + ex.getMessage(), ex);
	            model.addObject("errorCode", errorCode);
	            // If no SeqId is in the MDC, the prefix reads "[null]".
	            model.addObject("errorMessage", "[" + MDC.get("SeqId") + "]" + errorMessage);
	            // A failed alert is logged and swallowed so the JSON error response is still
	            // returned.
	            try {
	                this.sendEmail(ex, request, response);
	            } catch (Exception e) {
	                logger.error(e.getMessage(), e);
	            }
	            model.setView(new MappingJacksonJsonView());
		        if(request.getParameter("response400onError")==null){
		        	response.setStatus(HttpServletResponse.SC_OK);
		        }else{
		        	response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		        }
	            return model;
	        }
	    }

	    public void sendEmail(Throwable ex, HttpServletRequest request,
	                          HttpServletResponse response) {
	        unknownExceptionAlerter.sendEmail(ex, request);
	    }

}
