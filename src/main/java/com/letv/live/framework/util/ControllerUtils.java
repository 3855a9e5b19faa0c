package com.letv.live.framework.util;

import com.letv.live.framework.controller.view.FastJsonView;

import org.springframework.web.servlet.ModelAndView;

public abstract class ControllerUtils {

    public static ModelAndView getDefaultModelAndView() {
        ModelAndView mv = new ModelAndView();
        mv.addObject("result", "1");
        mv.setView(new FastJsonView());
        return mv;
    }
}
