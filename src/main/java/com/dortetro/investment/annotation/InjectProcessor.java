/*
 * Turns annotations on a page or list holder into a built view tree. It inflates the layout named
 * by the class's LayoutInject, fills ViewInject fields with the views of matching ids, and for
 * pages wires OnClick methods as click listeners. inject fills views before clicks on the same
 * root, so both work on one inflated tree. List holders get views only, with no click binding, and
 * every lookup is done by reflection on each call.
 */
package com.dortetro.investment.annotation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortetro.investment.config.AppConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads LayoutInject, ViewInject and OnClick by reflection.
 */
public class InjectProcessor {

    /**
     * 页面：加载 @LayoutInject 布局，注入 @ViewInject 字段（含父类的），绑定 @OnClick 方法
     */
    public static View inject(Object target, LayoutInflater inflater, ViewGroup container) {
        // container only supplies layout params here; the view is not attached, since the fragment
        // attaches the returned root itself.
        View root = inflater.inflate(target.getClass().getAnnotation(LayoutInject.class).layout(), container, false);
        injectViews(target, root);
        injectClicks(target, root);
        return root;
    }

    /**
     * 列表条目：加载 holder 类的 @LayoutInject 布局并注入它的 @ViewInject 字段。调用者再 setTag(holder)
     */
    public static View injectListViewHolder(Object holder) {
        // Uses the shared inflater in AppConfig, so it must be set before any holder is built.
        View root = AppConfig.inflater.inflate(holder.getClass().getAnnotation(LayoutInject.class).layout(), null);
        injectViews(holder, root);
        return root;
    }

    private static void injectViews(Object target, View root) {
        // Walks from the concrete class up to Object, so private fields declared in a base class
        // are filled too.
        for (Class<?> type = target.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    field.setAccessible(true);
                    try {
                        // An id that is not in the layout gives null from findViewById, and that
                        // null is stored in the field.
                        field.set(target, root.findViewById(viewInject.id()));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }

    /**
     * The id need not have a ViewInject field; it is looked up here.
     */
    private static void injectClicks(final Object target, View root) {
        // getMethods returns only public methods, inherited ones included, so an OnClick method
        // must be public to be bound.
        for (final Method method : target.getClass().getMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick != null) {
                root.findViewById(onClick.id()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The clicked view is the method's one argument; anything the method
                            // throws comes back out of the listener as an unchecked exception.
                            method.invoke(target, v);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }
        }
    }
}
