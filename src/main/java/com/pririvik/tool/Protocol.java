/*
 * Holds a protocol key constant, grouped under an annotation that is kept in source only.
 */
package com.pririvik.tool;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 协议
 */

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface Protocol {
    String LOGIN_PAGE = "login_page";
}
