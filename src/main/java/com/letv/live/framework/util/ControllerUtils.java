/*
 * Builds the starting ModelAndView for controllers: a model whose "result" entry is the success
 * constant, rendered through a FastJsonView, which callers extend and return.
 */
package com.letv.live.framework.util;

import com.letv.live.framework.Constants;
import com.letv.live.framework.controller.view.FastJsonView;

import org.springframework.web.servlet.ModelAndView;

public abstract class ControllerUtils {

    public static ModelAndView getDefaultModelAndView() {
        ModelAndView mv = new ModelAndView();
        mv.addObject("result", Constants.SUCCESS);
        mv.setView(new FastJsonView());
        return mv;
    }
}
