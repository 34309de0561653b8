/*
 * Reads or writes one named field on a target object by reflection, looking the field up again on
 * each getValue or setValue call. The search covers only fields declared directly on targetClass.
 * targetClass defaults to the target's runtime class on the first lookup, so call setTargetClass
 * first to reach a field declared in a superclass. On a read, lookup and access failures give
 * null; on a write they are ignored.
 */
package com.welvilio.common.util;

import java.lang.reflect.Field;

public final class FieldAccessor {

    public Object target;
    public Class<?> targetClass;
    public String fieldName;
    public ObjectReflector reflector;

    public FieldAccessor(ObjectReflector reflector, Object target, String fieldName) {
        this.target = target;
        this.fieldName = fieldName;
    }

    private Field findField() {
        Field field = null;
        if (targetClass == null) {
            targetClass = target.getClass();
        }

        try {
            field = targetClass.getDeclaredField(fieldName);
            field.setAccessible(true);
        } catch (NoSuchFieldException e) {
            // Do nothing
        }
        return field;
    }


    public final FieldAccessor setTargetClass(Class clazz) {
        this.targetClass = clazz;
        return this;
    }


    /**
     * The cast runs outside readField's try, so a value of the wrong type throws
     * ClassCastException instead of returning null.
     */
    public final <T> T getValue(Class<T> returnClazz) {
        return returnClazz.cast(readField(findField()));
    }

    /**
     * The field must exist, because when findField returns null the set call throws
     * NullPointerException, which is not caught here.
     */
    public final void setValue(Object value) {
        Field field = findField();
        try {
            field.set(target, value);
        } catch (IllegalArgumentException e) {
            // Do nothing
        } catch (IllegalAccessException e) {
            // Do nothing
        }
    }

    private Object readField(Field field) {
        if (field == null) {
            return null;
        }
        try {
            return field.get(target);
        } catch (IllegalArgumentException e) {
            // Do nothing
        } catch (IllegalAccessException e) {
            // Do nothing
        }
        return null;
    }
}
