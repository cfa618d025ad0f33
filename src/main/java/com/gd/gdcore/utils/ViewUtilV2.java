/*
 * Fills view fields of an object by reflection. It walks from the runtime class up through its
 * superclasses and stops at the first class in the android., androidx. or java. packages. For each
 * field that qualifies, it asks the ViewFinder for the view whose id name equals the field name.
 * Fields that do not qualify, or whose view is missing or of the wrong type, are left unchanged.
 */
package com.gd.gdcore.utils;

import android.view.View;

import com.gd.gdcore.annotation.ViewFinder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Binds view fields by name: every View-typed field of the target (its runtime class and its
 * superclasses, up to framework classes) gets the view whose id name equals the field name.
 */
public class ViewUtilV2 {

    public static void initView(Object target, ViewFinder finder) {
        // Subclass fields are bound before superclass fields. If a subclass declares a field with
        // the same name as a superclass field, both get the same view.
        for (Class<?> c = target.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static, final and synthetic fields are skipped, as are fields whose type is not
                // a View.
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()
                        || !View.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                View view = finder.findViewByName(field.getName());
                // Type check: a field declared as TextView is skipped when its id belongs to an
                // ImageView, instead of failing inside field.set.
                if (view == null || !field.getType().isInstance(view)) {
                    continue;
                }
                try {
                    // Needed for private fields. A failure is logged and the walk goes on with the
                    // next field.
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    LogUtil.e("GDSDK:cannot bind " + field.getName() + ": " + e);
                }
            }
        }
    }

    /**
     * Matching is by name prefix, so an app's own classes in other packages are always walked.
     */
    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("androidx.");
    }
}
