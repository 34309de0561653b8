/*
 * Binds one non-null target and hands out a new FieldAccessor or MethodAccessor for it on each
 * fieldOf or methodOf call.
 */
package com.welvilio.common.util;

public final class ObjectReflector {

    public Object target;

    public ObjectReflector(Object target) {
        // Rejecting null here lets the accessors call target.getClass() when targetClass is unset.
        if (target == null) {
            throw new IllegalArgumentException("Object can not be null.");
        }
        this.target = target;
    }

    public final FieldAccessor fieldOf(String fieldName) {
        return new FieldAccessor(this, target, fieldName);
    }

    public final MethodAccessor methodOf(String methodName, Class... paramTypes) {
        return new MethodAccessor(this, target, methodName, paramTypes);
    }
}
