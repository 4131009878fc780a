/*
 * Marks a public method that InjectProcessor registers as the click listener of the view with this
 * id; runtime retention lets reflection find it.
 */
package com.dortetro.investment.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 点击 id 对应的 view 时调用此方法，方法形如 public void xxx(View v)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int id();
}
