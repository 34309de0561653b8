/*
 * Calls one named method on a target object by reflection, and instances come from
 * ObjectReflector.methodOf. Each invoke looks the method up again. The search starts at
 * targetClass, which is the target's runtime class unless setTargetClass was called first, and
 * walks up through superclasses. It stops before Object and returns the first exact parameter
 * match.
 */
package com.welvilio.common.util;

import java.lang.reflect.Method;

public final class MethodAccessor {
    public Object target;
    public Class<?> targetClass;
    public String methodName;
    public Class<?>[] paramTypes;
    public ObjectReflector reflector;

    public MethodAccessor(ObjectReflector reflector, Object target, String methodName, Class... paramTypes) {
        this.target = target;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
    }

    private Method findMethod() {
        if (targetClass == null) {
            targetClass = target.getClass();
        }

        Method method = null;
        final Class topClass = Object.class;
        // Methods declared only on Object are never found, and interface default methods are not
        // searched.
        for (Class clazzAlt = targetClass; clazzAlt != null && clazzAlt != topClass; clazzAlt = clazzAlt.getSuperclass()) {
            try {
                method = clazzAlt.getDeclaredMethod(methodName, paramTypes);
                method.setAccessible(true);
                break;
            } catch (Exception e) {
                //do nothing
            }
        }
        return method;
    }

    public final MethodAccessor setTargetClass(Class clazz) {
        this.targetClass = clazz;
        return this;
    }

    /**
     * The result is null on lookup failure, on a null returnClazz, or on any exception from the
     * call or the cast, so a null result is ambiguous.
     */
    public final <T> T invoke(Class<T> returnClazz, Object... parameters) {
        Method refMethod = findMethod();

        if (refMethod == null) {
            return null;
        } else {
            try {
                if (returnClazz != null) {
                    return returnClazz.cast(refMethod.invoke(target, parameters));
                }
                refMethod.invoke(target, parameters);
            } catch (Exception e) {
                // ignore
            }
            return null;
        }
    }
}
