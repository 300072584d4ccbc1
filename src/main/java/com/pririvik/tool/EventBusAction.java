/*
 * Holds string keys for EventBus events. The annotation is kept in source only, so it just groups
 * the constants and has no effect at runtime.
 */
package com.pririvik.tool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 创建EventBus发布事件
 */

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface EventBusAction {
    String LOGIN_SUCCESS = "login_success";
    String LOGIN_CHECK_BOX = "login_check_box";
}
