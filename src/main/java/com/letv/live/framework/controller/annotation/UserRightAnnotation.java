/*
 * Runtime-retained marker for methods or types that carries a menu id and a function id, each
 * defaulting to empty.
 */
package com.letv.live.framework.controller.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface UserRightAnnotation
{
	/**
	 * 菜单ID
	 */
	String menuId() default "";
	
	String functionId() default "";
}
