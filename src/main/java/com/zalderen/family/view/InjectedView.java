package com.zalderen.family.view;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 按 {@link FindViewById} 注解给字段赋值：在 root 中查找注解的 id，包括父类中声明的字段。
 */
public final class InjectedView {

    private InjectedView() {
    }

    public static void init(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                FindViewById annotation = field.getAnnotation(FindViewById.class);
                if (annotation == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(target, root.findViewById(annotation.id()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
