/*
 * Fills fields marked with ViewMapping by resolving an id from the annotation's name and type in
 * the view's package, then finding that view under the given root. The three entry points differ
 * only in which classes' declared fields are scanned: the target's own class, a fixed number of
 * levels up the hierarchy, or each class upward until one carrying ViewMappingLimit has been
 * processed.
 */
package com.evdavan.sdk.util;

import android.content.Context;
import android.view.View;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.annotation.ViewMappingLimit;

import java.lang.reflect.Field;

public class ViewInjector {

    /**
     * 为target中用ViewMapping注解的属性进行注入
     *
     * @param target view所在的类
     * @param view   view的根节点View
     */
    public static void injectViews(Object target, View view) {
        Class clazz = target.getClass();
        injectClassFields(target, view, clazz);
    }

    /**
     * 为该类以及向上 depth - 1 层父类中用ViewMapping注解的属性进行注入, depth 不大于 1 时只注入该类
     *
     * @param target view所在的类
     * @param view   view的根节点View
     * @param depth  注入的类层数(含该类本身), 从子类向父类依次注入
     */
    public static void injectViewsWithDepth(Object target, View view, int depth) {
        Class clazz = target.getClass();
        injectClassFields(target, view, clazz);
        clazz = target.getClass().getSuperclass();
        // After the class itself the loop runs depth - 1 times, so depth 3 fills the class, its
        // parent and its grandparent; asking for more levels than exist reaches a null class and
        // fails.
        for (int i = 0; i < depth - 1; i++) {
            injectClassFields(target, view, clazz);
            clazz = clazz.getSuperclass();
        }
    }

    private static void injectClassFields(Object target, View view,
                                          Class clazz) {
        Context context = view.getContext();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            ViewMapping annotation = field.getAnnotation(ViewMapping.class);
            if (annotation == null) {
                continue;
            }
            try {
                String idName = annotation.str_ID();
                String idType = annotation.type();
                field.setAccessible(true);
                View injectView = view.findViewById(context
                        .getResources().getIdentifier(idName, idType, context.getPackageName()));
                // A view that is not found leaves the field untouched, while any reflection
                // failure is rethrown with the id name; getIdentifier returns 0 for an unknown
                // name.
                if (injectView != null) {
                    field.set(target, injectView);
                }
            } catch (Exception e) {
                throw new RuntimeException(annotation.str_ID() + " map error!");
            }
        }
    }

    /**
     * 递归向上查找直到父类有 ViewMappingLimit 注解为止
     *
     * @param target view所在的类
     * @param view   view的根节点View
     */
    public static void injectViewsUntilLimit(Object target, View view) {
        Class clazz = target.getClass();
        injectClassFields(target, view, clazz);

        do {
            clazz = clazz.getSuperclass();
            if (clazz == null) {
                break;
            }
            // The class carrying ViewMappingLimit is itself filled before the walk stops; reaching
            // the top of the hierarchy also ends the walk.
            ViewMappingLimit limit = (ViewMappingLimit) clazz.getAnnotation(ViewMappingLimit.class);
            injectClassFields(target, view, clazz);
            if (limit != null) {
                break;
            }
        } while (true);
    }
}
