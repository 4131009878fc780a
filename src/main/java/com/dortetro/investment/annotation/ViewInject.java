/*
 * Marks a field, in the class or any superclass, that InjectProcessor fills with the view of this
 * id from the inflated layout.
 */
package com.dortetro.investment.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入布局中 id 对应的 view
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    int id();
}
