/*
 * Marks a page or list-holder class with the layout resource that InjectProcessor inflates for it;
 * kept at runtime so reflection can read it.
 */
package com.dortetro.investment.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面或列表条目 holder 的布局
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutInject {
    int layout();
}
