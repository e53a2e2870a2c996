/*
 * Marks a field with a view id; RUNTIME retention keeps id() readable by reflection, and only
 * fields accept it.
 */
package com.zalderen.family.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 直接在View上标注ViewId
 * 如：
 *
 *     @FindViewById(id = R.id.title)
 *     TextView title;
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FindViewById {
    int id();
}
